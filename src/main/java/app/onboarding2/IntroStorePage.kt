/*
 * Fills the shared onboarding page with the store option: toolbar title, logo image, heading,
 * note, description and button label, all from resources. Its button bypasses the dispatching
 * listener and opens the tracker app's store page through ActionClickListener. The texts,
 * including the button label, are set in setupTexts, while setupButton only attaches the click
 * handler.
 */
package app.onboarding2

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.page.BaseOnboardingPage
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.imageview.ShapeableImageView
import app.binding.OnboardingPageBinding
import pl.teldabex.ikolx.R

class IntroStorePage : BaseOnboardingPage() {

    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.onboarding_content_title_store)
        (binding.image as ShapeableImageView).setImageResource(R.drawable.ic_kolx_logo)
        (binding.title as TextView).setText(R.string.onboarding_content_option_title_store)
        (binding.note as TextView).apply {
            // Set visible here because the other intro pages never touch the note view, so on
            // those pages its visibility comes from the layout.
            visibility = View.VISIBLE
            setText(R.string.onboarding_content_option_note_store)
        }
        (binding.description as TextView).setText(R.string.onboarding_content_option_description_store)
        (binding.button as Button).setText(R.string.onboarding_content_option_button_store)
    }

    /**
     * This page uses ActionClickListener directly rather than the dispatching listener, so a tap
     * opens the tracker app's store page.
     */
    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(ActionClickListener(ActionClickListener.ACTION_OPEN_TRACKER_STORE_PAGE))
    }

}
