/*
 * Routes a click by the id given at construction. Ids 0 and 1 run the fragment's problemFix and
 * moreInfoAction callbacks, and 2 starts another app through its launch intent. Any other id
 * toggles tracking in a coroutine on the view model's scope.
 */
package app.tracking2

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.viewModelScope
import app.onboarding2.IntroStorePage
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment
import kotlinx.coroutines.launch

class TrackingClickListener(
    private val fragment: TrackingFragment,
    private val id: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (this.id) {
            0 -> {
                fragment.problemFix.invoke()
            }

            1 -> {
                fragment.moreInfoAction.invoke()
            }

            2 -> {
                // Open the tracker app; show tracker info if it can't be started
                val ctx: Context = fragment.requireContext()
                // Any exception thrown while getting or starting the launch intent ends in the
                // store page dialog instead.
                try {
                    var intent = ctx.getPackageManager()
                        .getLaunchIntentForPackage("com.galderia.tracker")
                    intent?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ctx.startActivity(intent)
                } catch (error: Exception) {
                    IntroStorePage().show(
                        fragment.childFragmentManager,
                        "TrackerInfo"
                    )
                }
            }

            else -> {
                val trackingViewModel: TrackingViewModel =
                    fragment.viewModel
                // This branch needs a non-null view, otherwise the !! throws before any coroutine
                // is launched.
                val viewContext: Context = view!!.getContext()
                trackingViewModel.viewModelScope.launch {
                    toggleTracking(trackingViewModel, viewContext)
                }
            }
        }
    }
}
