package intro

import content.ColorResolver
import pager.PageScrollCallback
import android.content.res.ColorStateList
import animation.ArgbEvaluatorUtils
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.intro.IntroFragment

/**
 * Listener for page scrolling in the intro screen's view pager.
 * Handles color and icon transitions of the fragment's button.
 */
internal class IntroPageScrollListener(private val fragment: IntroFragment, private val adapter: IntroPageAdapter) : PageScrollCallback(){
    private val startColor = ColorResolver.getColor(fragment.requireContext(), R.color.blue300)
    private val endColor = ColorResolver.getColor(fragment.requireContext(), R.color.blue800)
    private val tintColor = ColorResolver.getColor(fragment.requireContext(), R.color.white)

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
        val bg = ArgbEvaluatorUtils.evaluate(positionOffset, startColor, endColor)
        binding.button.setBackgroundColor(bg)

        // The tint runs from the start background's end colour to white, opposite the background.
        val tint = ArgbEvaluatorUtils.evaluate(positionOffset, endColor, tintColor)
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
