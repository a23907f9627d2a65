/*
 * Shows the password-reset form, prefilled from the navigation argument, and passes the trimmed
 * identifier to the view model when the user submits. The view model's uiState is rendered by
 * ResetPasswordStateCollector, which is given this fragment. The binding exists only between
 * onCreateView and onDestroyView, and onViewCreated depends on it already being inflated. The
 * toolbar arrow and the back button both navigate up, and the support button goes through the view
 * model's network check.
 */
package pl.teldabex.ikolx.presentation.main.password

import databinding.FragmentResetPasswordBinding

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import app.presentation.password.ResetPasswordClickListener
import app.presentation.password.ResetPasswordStateCollector
import app.presentation.password.ResetPasswordSubmitListener

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import resetpassword.ResetPasswordViewModel

@AndroidEntryPoint(Fragment::class)
class ResetPasswordFragment : Hilt_ResetPasswordFragment(
        ) {
    val viewModel: ResetPasswordViewModel by viewModels()
    private val navArgs: ResetPasswordFragmentArgs by navArgs()
    /**
     * Null outside the view's lifetime, so the !! uses below hold only while the view exists.
     */
    var binding: FragmentResetPasswordBinding? = null
    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentResetPasswordBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the old view hierarchy be freed while the fragment stays on
        // the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collects only while the view is at least STARTED and is cancelled with the view
        // lifecycle, so the states never reach a detached view.
        viewModel
            .uiState
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach(ResetPasswordStateCollector(this))
            .launchIn(viewLifecycleOwner.lifecycleScope)

        with(binding!!) {
            materialToolbar.setNavigationOnClickListener {
                findNavController().navigateUp()
            }

            // A null identifier leaves the field empty, since setText(null) sets empty text.
            tilIdentifier.editText?.setText(navArgs.identifier)

            buttonGo.setOnClickListener {
                viewModel.requestPasswordReset(
                    tilIdentifier.editText!!
                        .text
                        .toString()
                        .trim(),
                )
            }
            buttonSupport.setOnClickListener {
                viewModel.checkNetworkAndOpenSupportChannel()
            }
            buttonBack.setOnClickListener {
                findNavController().navigateUp()
            }
            // Success shows the address the code went to, with the e-mail app and a resend.
            openMailButton.setOnClickListener(ResetPasswordClickListener(this@ResetPasswordFragment, 1))
            // Inside with, this is the binding, passed along with the fragment.
            resendButton.setOnClickListener(ResetPasswordSubmitListener(this, this@ResetPasswordFragment, 1))
        }
    }
}
