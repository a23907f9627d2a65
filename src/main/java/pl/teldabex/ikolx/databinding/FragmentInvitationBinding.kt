/*
 * Inflates fragment_invitation and resolves, by id, each view the invitation screen touches into
 * one typed holder.
 */
package pl.teldabex.ikolx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.MaterialToolbar
import pl.teldabex.ikolx.R

/** View binding of fragment_invitation. */
class FragmentInvitationBinding(
    val root: View,
    val toolbar: MaterialToolbar,
    val codeArea: ViewGroup,
    val group: View,
    val scanButton: View,
    val privacyText: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentInvitationBinding {
            // With attach true, inflate returns the parent rather than the new layout, so root and
            // the lookups then start from the parent.
            val root = inflater.inflate(R.layout.fragment_invitation, parent, attach)
            // codeArea is typed as ViewGroup because its children are walked for the code fields;
            // a missing id throws here.
            return FragmentInvitationBinding(
                root,
                ViewCompat.requireViewById<MaterialToolbar>(root, R.id.toolbar),
                ViewCompat.requireViewById<ViewGroup>(root, R.id.codeArea),
                ViewCompat.requireViewById<View>(root, R.id.group),
                ViewCompat.requireViewById<View>(root, R.id.scanButton),
                ViewCompat.requireViewById<View>(root, R.id.privacyText)
            )
        }
    }
}
