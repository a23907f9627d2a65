/*
 * Once a configuration arrives, shows button3 only if it allows local configuration, then asks the
 * view model to start tracking; a null configuration does nothing.
 */
package app.tracking2

import android.view.View
import app.config.ConfigurationEntity
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment

class ButtonVisibilityUpdater(private val fragment: TrackingFragment) {

    operator fun invoke(config: ConfigurationEntity?) {
        if (config != null) {
            fragment.binding!!.button3.visibility = if (config.allowLocalConfig) View.VISIBLE else View.GONE
            fragment.viewModel.startTracking(fragment.requireContext())
        }
    }
}
