/*
 * After each edit that leaves its field non-empty, drops focus and the keyboard and joins the text
 * of every code field in order. It requests the locator once the joined code is six characters
 * long.
 */
package pl.teldabex.ikolx.presentation.main.invitation

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.view.children
import com.google.android.material.textfield.TextInputLayout

class CodeTextWatcher(
    private val codeField: EditText,
    private val fragment: InvitationFragment
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Clearing a field leaves length zero and skips all of this.
        if (codeField.length() > 0) {
            codeField.clearFocus()
            fragment.hideKeyboard()

            val code = StringBuilder()

            fragment.binding.codeArea.children.forEach { childView ->
                if (childView is TextInputLayout) {
                    code.append(childView.editText?.text.toString())
                }
            }

            // For example, one empty field out of six gives five characters and sends nothing.
            if (code.length == 6) {
                fragment.viewModel.fetchLocatorCoroutine(code.toString())
            }
        }
    }
}
