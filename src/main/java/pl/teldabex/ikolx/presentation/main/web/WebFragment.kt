package pl.teldabex.ikolx.presentation.main.web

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
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import app.loading.SettingsViewModel

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import pl.teldabex.ikolx.databinding.IntroFragmentBinding

@AndroidEntryPoint
class WebFragment : Fragment() {

    private val viewModel: SettingsViewModel by viewModels()
    private val navArgs: WebFragmentArgs by navArgs()

    private var _binding: IntroFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = IntroFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not keep the destroyed view hierarchy
        // alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection runs only while the view is at least STARTED and is cancelled with the view
        // lifecycle scope, so it never touches binding after it is cleared.
        viewModel.appState
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { state ->
                if (state is WebFragmentStateSuccess) {
                    binding.mobileProgressbar.visibility = View.GONE
                    // Only a success state hides the progress bar; any other state leaves it
                    // showing.
                    binding.webView.loadDataWithBaseURL(null, state.legalNote.content, "text/html", "UTF-8", null)
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        // Algorithmic darkening is preferred; force dark is only used when it is unavailable
        if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.webView.settings, true)
        } else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
            // themeState is collected only on the force-dark path, and each emission reapplies the
            // setting so the WebView follows theme changes.
            viewModel.themeState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .onEach { isDarkMode ->
                    WebSettingsCompat.setForceDark(
                        binding.webView.settings,
                        if (isDarkMode) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
                    )
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }
}
