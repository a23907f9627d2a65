/*
 * Supplies one of two deferred actions for the tracking screen, chosen by id. One sends a request
 * to exempt the app from battery optimizations through the fragment's settings launcher and
 * returns Unit. The other returns a configured pulse animator wired to BackgroundPulseListener,
 * which is never started here, so the caller must start it.
 */
package app.tracking2

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment

// id 0 builds the pulse animator, any other id asks to ignore battery optimizations
class TrackingDeferredAction(
    private val fragment: TrackingFragment,
    private val id: Int
) : () -> Any {
    @SuppressLint("BatteryLife")
    override fun invoke(): Any {
        if (id != 0) {
            val ctx: Context = fragment.requireContext()
            val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
            intent.setData(Uri.fromParts("package", ctx.getPackageName(), null))
            fragment.settingsRequestLauncher.launch(intent)
            return Unit
        }
        val animator: ValueAnimator =
            ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f)
        // Read once, so every frame changes this same drawable.
        val background: Drawable? = fragment.binding.imageMe.getBackground()
        animator.setDuration(2000)
        animator.setRepeatCount(ValueAnimator.INFINITE)
        animator.setRepeatMode(ValueAnimator.RESTART)
        val listener: BackgroundPulseListener =
            BackgroundPulseListener(
                fragment,
                background
            )
        animator.addUpdateListener(listener)
        return animator
    }
}
