/*
 * Sets up the invitation screen: builds a QR-only scanner, gives each code field its own text
 * watcher and a shared paste listener, and wires the toolbar, privacy text and scan button. It
 * then resets the view model's state and renders each state through InvitationStateCollector while
 * the view is started.
 */
package pl.teldabex.ikolx.presentation.main.invitation

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.getSystemService
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.databinding.FragmentInvitationBinding

/** A new locator by its invitation code: typed into six fields, pasted, or scanned from a QR code. */
@AndroidEntryPoint(Fragment::class)
class InvitationFragment : Hilt_InvitationFragment() {
    lateinit var binding: FragmentInvitationBinding
    val viewModel: InvitationViewModel by viewModels()
    lateinit var scanner: GmsBarcodeScanner
    lateinit var progressDialog: Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInvitationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        scanner = GmsBarcodeScanning.getClient(
            requireContext(), GmsBarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
        )
        val pasteListener = CodePasteListener(this)
        // Only TextInputLayout children get listeners; other children of codeArea are skipped, yet
        // CodePasteListener still counts them when it picks the character for each index.
        binding.codeArea.children.filterIsInstance<TextInputLayout>().forEach { layout ->
            val field = layout.editText!!
            field.addTextChangedListener(CodeTextWatcher(field, this))
            ViewCompat.setOnReceiveContentListener(field, arrayOf("text/*"), pasteListener)
        }
        binding.toolbar.setNavigationOnClickListener(InvitationClickListener(this, 0))
        binding.privacyText.setOnClickListener(InvitationClickListener(this, 1))
        binding.scanButton.setOnClickListener(InvitationActionClickListener(this, binding, 0))
        // The scanner is offered on every visit; this also clears a result already acted on.
        viewModel.uiState.value = QRScanningState()
        // Collection is tied to the view lifecycle, stopping below STARTED and ending when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect(InvitationStateCollector(this@InvitationFragment))
        }
    }

    fun hideKeyboard() {
        // Without a view, before onCreateView or after onDestroyView, there is no window token, so
        // the method returns without hiding anything.
        val view = view ?: return
        requireContext().getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
