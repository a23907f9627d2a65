package pl.teldabex.ikolx.presentation.main.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import listener.SystemVariablesRequest
import pl.teldabex.ikolx.databinding.IntroFragmentStartBinding

/**
 * Стартовый экран: три кнопки навигации и автоматический переход к JoinFragment,
 * если в аргументах передан LocatorEntity.
 */
@AndroidEntryPoint(Fragment::class)
class StartFragment : Hilt_StartFragment() {
	private val viewModel: StartViewModel by viewModels()
	private var binding: IntroFragmentStartBinding? = null

	private val navArgs: StartFragmentArgs by navArgs()
	// Защита от повторной навигации на JoinFragment при возврате на этот экран в back-stack'е.
	private var shouldNavigate = true

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View {
		binding = IntroFragmentStartBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// This runs in the view's scope, so it ends with this screen's view and starts again with
		// the next one. An error ends the collector and is reported.
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.apiClient.getSystemVariables(SystemVariablesRequest())
				.catch { FirebaseCrashlytics.getInstance().recordException(it) }
				.collect { result ->
					viewModel.apiClient.saveSystemVariables(result)
				}
		}

		// shouldNavigate is a field, so it survives view recreation from the back stack but not
		// recreation of the fragment. It is cleared even without a locator, so auto-navigation is
		// tried at most once per instance.
		if (shouldNavigate) {
			navArgs.locatorEntity?.let { locator ->
				findNavController().navigate(
					StartFragmentDirections.actionStartFragmentToJoinFragment(locator)
				)

			}
			shouldNavigate = false
		}

		// The index picks the destination in StartClickListener: 0 new, 1 setup, anything else
		// settings.
		binding!!.button.setOnClickListener(StartClickListener(this, 0))
		binding!!.button1.setOnClickListener(StartClickListener(this, 1))
		binding!!.button2.setOnClickListener(StartClickListener(this, 2))

	}
}
