/*
 * Fills the code fields from pasted content. The first text item exactly six characters long is
 * spread one character per field, other text items raise an invalid-code dialog, and non-text
 * items go back to the view.
 */
package pl.teldabex.ikolx.presentation.main.invitation

import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnReceiveContentListener
import androidx.core.view.children
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import pl.teldabex.ikolx.R

class CodePasteListener(private val fragment: InvitationFragment) : OnReceiveContentListener {
    override fun onReceiveContent(view: View, payload: ContentInfoCompat): ContentInfoCompat? {
        // Text items are consumed here, everything else is handed back to the view.
        val split = payload.partition { item -> item.text != null }
        val textPayload = split.first
        val otherPayload = split.second
        if (textPayload != null) {
            val textData = textPayload.clip
            val textItems = textData.itemCount
            for (i in 0..<textItems) {
                val textItem = textData.getItemAt(i)
                // Each text item of the wrong length opens its own dialog, and the loop moves on
                // to the next item.
                if (textItem.text.length == 6) {
                    val code = textItem.text

                    // The index counts every child of codeArea, so child i gets character i;
                    // codeArea must hold at most six children.
                    fragment.binding.codeArea.children.forEachIndexed { index, childView ->
                        if (childView is TextInputLayout) {
                            childView.editText?.setText(code[index].toString())
                        }
                    }

                    // Once one code is applied, any later text items are dropped.
                    return otherPayload
                } else {
                    MaterialAlertDialogBuilder(fragment.requireContext())
                        .setTitle(R.string.invitation_scanner_invalid_qr)
                        .setCancelable(false)
                        .setPositiveButton(R.string.action_close, null)
                        .show()
                }
            }
        }
        // If no item had text, this holds the whole payload, so the view handles all of it.
        return otherPayload
    }
}
