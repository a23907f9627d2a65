package app.onboarding2

import android.widget.Button
import android.widget.TextView
import base.BaseOnboardingPage
import com.google.android.material.appbar.MaterialToolbar
import databinding.OnboardingPageBinding
import listeners.DispatchingClickListener
import pl.teldabex.ikolx.R

class IntroPermissionPage : BaseOnboardingPage() {

    /**
     * Only the toolbar, title and description are set here; other views in the shared binding keep
     * their layout defaults.
     */
    override fun bindTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.onboarding_content_title_intro_3)
        (binding.title as TextView).setText(R.string.onboarding_content_title_intro_5)
        (binding.description as TextView).setText(R.string.onboarding_content_description_intro_2)
    }

    /**
     * The click is handed to DispatchingClickListener with id 13 and this page; the welcome page
     * passes 12.
     */
    override fun bindActions(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(DispatchingClickListener(13, this))
    }

}
