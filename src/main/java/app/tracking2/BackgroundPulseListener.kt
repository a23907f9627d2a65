/*
 * Animates the image background as a pulse. While the animator's fraction is below one half, the
 * drawable is scaled about the image centre at full opacity. After that, only its alpha follows
 * the animated value. The drawable is set again as the view background on every frame.
 */
package app.tracking2

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment

class BackgroundPulseListener(
    private val fragment: TrackingFragment,
    private val background: Drawable?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val animatedFraction = valueAnimator.animatedFraction
        if (animatedFraction < 0.5f) {
            // First half: grow the drawable from the centre of the image
            val scale = valueAnimator.animatedValue as Float
            val width =
                (scale * fragment.binding.imageMe.width).toInt()
            val height =
                (scale * fragment.binding.imageMe.height).toInt()
            // Centres the scaled bounds: a 200x100 image at scale 0.5 gives bounds from 50,25 to
            // 150,75.
            val left = (fragment.binding.imageMe.width - width) / 2
            val top = (fragment.binding.imageMe.height - height) / 2
            background?.setBounds(left, top, width + left, height + top)
            background?.setAlpha(255)
        } else {
            // Second half: fade the drawable out
            val scale = valueAnimator.animatedValue as Float
            background?.setAlpha((scale * 255).toInt())
        }
        fragment.binding.imageMe.setBackground(background)
    }
}
