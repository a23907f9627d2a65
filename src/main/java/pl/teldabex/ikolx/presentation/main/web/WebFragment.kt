/*
 * Shows a legal note as HTML in a WebView. It first collects the view model's appState, then asks
 * for the note matching the navigation argument's type and the device language. A success state
 * hides the progress bar and loads the HTML, and a loading state toggles the bar. An error state
 * opens a dialog that cannot be cancelled. The binding exists only between onCreateView and
 * onDestroyView. Dark rendering uses algorithmic darkening when the WebView supports it;
 * otherwise, when force dark is supported, theme states are handed to a collector.
 */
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

import app.loading.DialogClickListener
import app.loading.ErrorState
import app.loading.LoadingState
import app.loading.SettingsViewModel
import app.loading.WebThemeCollector
import app.loading.fetchLegalNote

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import java.util.Locale

import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.legal.remote.dto.GetLegalNoteRequest
import pl.teldabex.ikolx.databinding.FragmentWebBinding

@AndroidEntryPoint(Fragment::class)
class WebFragment : Hilt_WebFragment() {

    private val viewModel: SettingsViewModel by viewModels()
    private val navArgs: WebFragmentArgs by navArgs()

    private var _binding: FragmentWebBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, because _binding is null
     * there.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment, which can outlive its view, keeps no reference to
        // the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection pauses below STARTED and is cancelled with the view's lifecycle scope, so the
        // binding is not touched after onDestroyView.
        viewModel.appState
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { state ->
                if (state is WebFragmentStateSuccess) {
                    binding.mobileProgressbar.visibility = View.GONE
                    // With null base and history URLs, the note's content string is loaded
                    // directly as UTF-8 HTML.
                    binding.webView.loadDataWithBaseURL(null, state.legalNote.content, "text/html", "UTF-8", null)
                } else if (state is LoadingState) {
                    binding.mobileProgressbar.visibility = if (state.isLoading) View.VISIBLE else View.GONE
                } else if (state is ErrorState) {
                    // The page has nothing to show without its note: OK leaves it.
                    MaterialAlertDialogBuilder(requireContext())
                        .setMessage(state.errorResId)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, DialogClickListener(0, this))
                        .show()
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // The note of the page's type in the device's language.
        viewModel.fetchLegalNote(GetLegalNoteRequest(navArgs.type, Locale.getDefault().language))

        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        // Algorithmic darkening is preferred; force dark is only used when it is unavailable
        if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.webView.settings, true)
        } else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
            // Theme states follow the same lifecycle rules as appState and go to a
            // WebThemeCollector built around this fragment.
            viewModel.themeState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .onEach(WebThemeCollector(this))
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }
}
