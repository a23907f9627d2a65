/*
 * Inflates fragment_settings and holds its toolbar, the section that groups the local-config rows,
 * each settings row with the switch or text views inside it, and the version text. All eighteen
 * child views are found once by id at inflation, and the type of each lookup comes from the
 * constructor parameter it fills.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.MaterialToolbar
import pl.teldabex.ikolx.R

/**
 * View binding of fragment_settings. The rows: [sixthLayout] location, [thirdLayout] the location-update method,
 * [fourthLayout] activity detection, [ninthLayout] Wi-Fi detection (these four in [localConfigSection]),
 * [eighthLayout] theme, [fifthLayout] privacy policy, [secondLayout] the tracker app, [seventhLayout] this app's
 * store page.
 */
class SettingsBinding(
    val root: View,
    val toolbar: MaterialToolbar,
    val localConfigSection: View,
    val sixthLayout: View,
    val locationSwitch: CompoundButton,
    val thirdLayout: View,
    val frequencyButton: TextView,
    val frequencyDescription: TextView,
    val fourthLayout: View,
    val activitySwitch: CompoundButton,
    val ninthLayout: View,
    val wifiSwitch: CompoundButton,
    val eighthLayout: View,
    val themeText: TextView,
    val fifthLayout: View,
    val secondLayout: View,
    val titleText: TextView,
    val seventhLayout: View,
    val versionText: TextView
) {
    companion object {
        /**
         * With attach true and a non-null parent, LayoutInflater returns the parent, so root is
         * then the parent rather than the layout's top view, and every lookup below searches the
         * whole parent.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): SettingsBinding {
            val root = inflater.inflate(R.layout.fragment_settings, parent, attach)
            // No type arguments are written: Kotlin infers each lookup's type from the constructor
            // parameter in the same position, so reordering either list changes what type an id is
            // asked for. The switches are typed as CompoundButton, so any checkable button
            // subclass in the layout fits them. A missing id throws IllegalArgumentException here.
            return SettingsBinding(
                root,
                ViewCompat.requireViewById(root, R.id.toolbar),
                ViewCompat.requireViewById(root, R.id.localConfigSection),
                ViewCompat.requireViewById(root, R.id.sixthLayout),
                ViewCompat.requireViewById(root, R.id.locationSwitch),
                ViewCompat.requireViewById(root, R.id.thirdLayout),
                ViewCompat.requireViewById(root, R.id.frequencyButton),
                ViewCompat.requireViewById(root, R.id.frequencyDescription),
                ViewCompat.requireViewById(root, R.id.fourthLayout),
                ViewCompat.requireViewById(root, R.id.activitySwitch),
                ViewCompat.requireViewById(root, R.id.ninthLayout),
                ViewCompat.requireViewById(root, R.id.wifiSwitch),
                ViewCompat.requireViewById(root, R.id.eighthLayout),
                ViewCompat.requireViewById(root, R.id.themeText),
                ViewCompat.requireViewById(root, R.id.fifthLayout),
                ViewCompat.requireViewById(root, R.id.secondLayout),
                ViewCompat.requireViewById(root, R.id.titleText),
                ViewCompat.requireViewById(root, R.id.seventhLayout),
                ViewCompat.requireViewById(root, R.id.versionText)
            )
        }
    }
}
