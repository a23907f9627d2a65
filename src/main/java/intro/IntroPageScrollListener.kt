package intro

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.animation.ArgbEvaluatorCompat
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.intro.IntroFragment

/**
 * Listener for page scrolling in the intro screen's view pager.
 * Handles color and icon transitions of the fragment's button.
 */
internal class IntroPageScrollListener(private val fragment: IntroFragment, private val adapter: IntroPageAdapter) : ViewPager2.OnPageChangeCallback(){
    private val startColor = ContextCompat.getColor(fragment.requireContext(), R.color.blue300)
    private val endColor = ContextCompat.getColor(fragment.requireContext(), R.color.blue800)
    private val tintColor = ContextCompat.getColor(fragment.requireContext(), R.color.white)

    private var lastOffset = 0f
    /**
     * Starting true means no icon is set until an offset lands on the other side of 0.5 from
     * lastOffset.
     */
    private var iconToggled = true

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Only the scroll between the second page (position 1) and the third one animates the button.
        // The adapter always holds 3 pages.
        if(position != 1) return

        // Assumes the fragment's view exists while the pager scrolls.
        val binding = fragment.binding!!
        // For example, offset 0.25 gives a colour a quarter of the way from blue300 to blue800.
        val bg = ArgbEvaluatorCompat.getInstance().evaluate(positionOffset, startColor, endColor)
        binding.button.setBackgroundColor(bg)

        // The tint runs from the start background's end colour to white, opposite the background.
        val tint = ArgbEvaluatorCompat.getInstance().evaluate(positionOffset, endColor, tintColor)
        binding.button.iconTint = ColorStateList.valueOf(tint)

        // The icon is replaced only when the offset crosses 0.5 in either direction, not on every
        // frame.
        if(positionOffset >= 0.5f){
            if(lastOffset < 0.5f) iconToggled = false
            if(!iconToggled){
                binding.button.setIconResource(R.drawable.arrow_right)
                iconToggled = true
            }
        } else {
            if(lastOffset >= 0.5f) iconToggled = false
            if(!iconToggled){
                binding.button.setIconResource(R.drawable.arrow_left)
                iconToggled = true
            }
        }

        lastOffset = positionOffset
    }
}
