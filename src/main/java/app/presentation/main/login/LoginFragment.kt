/*
 * Hosts the login screen. In onCreate it registers a result launcher for Google sign-in and a
 * back-press callback. In onViewCreated it collects the view model's loginState and wires each
 * button to a listener. The listener classes receive the fragment itself and reach viewModel,
 * binding and ssoGoogleLauncher through it, so those members are public. A successful Google
 * result passes the account's ID token to launchRequest with loginType GOOGLE.
 */
package app.presentation.main.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.teldabex.ikolx.databinding.FragmentLoginBinding

@AndroidEntryPoint(Fragment::class)
class LoginFragment : Hilt_LoginFragment() {

    /**
     * The instance is scoped to this fragment by viewModels, so it survives configuration changes
     * and is shared with the listeners that read fragment.viewModel.
     */
    val viewModel by viewModels<LoginViewModel>()

    val backPressedCallback: OnBackPressedCallback =
        BackPressCallback(0, false)

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var ssoGoogleLauncher: ActivityResultLauncher<Intent>

    companion object {
        private const val TAG = "LoginFragment"
    }

    private var _binding: FragmentLoginBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    val binding get() = _binding!!

    /** @suppress */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate meets the rule that launchers are registered before the fragment
        // is started; each result intent is turned into a sign-in task.
        ssoGoogleLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(result.data))
            }
        // The callback is tied to this fragment's lifecycle, so it is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher
            .addCallback(this, backPressedCallback)
    }

    /** @suppress */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            // getResult throws an ApiException for a failed task, and the catch only logs its
            // status code, so no request is sent.
            val account = task.getResult(ApiException::class.java)
            Log.d(TAG, "handleGoogleSignIn: ")
            viewModel.launchRequest(loginType = "GOOGLE", token = account.idToken)
        } catch (e: ApiException) {
            Log.d(TAG, "signInResult:failed code = ${e.statusCode}")
        }
    }

    /** @suppress */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the destroyed view hierarchy from being held while the
        // fragment itself lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Re-enables sign-in whenever the state becomes LoginStateReset, and renders every state, but
        // only while the view is STARTED.
        viewModel.loginState
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { state ->
                if (state is LoginStateReset) {
                    binding.signInButton.isEnabled = true
                }
            }
            .onEach(LoginStateObserver(this)::invoke)
            .launchIn(viewLifecycleOwner.lifecycleScope)
        with(binding) {
            // The integer picks the listener's action: 0 navigates up, 1 starts Google sign-in, 2
            // runs signInWithMicrosoft, and any other value opens the web page.
            toolbar.setNavigationOnClickListener(LoginViewClickListener(this@LoginFragment, 0))
            forgotPasswordButton.setOnClickListener(LoginClickListener(this@LoginFragment, this, 0))
            signInButton.setOnClickListener(LoginClickListener(this@LoginFragment, this, 1))
            googleButton.setOnClickListener(LoginViewClickListener(this@LoginFragment, 1))
            appleButton.setOnClickListener(LoginViewClickListener(this@LoginFragment, 2))
            registerButton.setOnClickListener(LoginViewClickListener(this@LoginFragment, 3))
        }

    }


}
