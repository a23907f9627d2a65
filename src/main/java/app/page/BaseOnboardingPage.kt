package app.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.OnboardingPageBinding

/**
 * A page that asks the user to fix one thing (a setting or a permission), shown over a screen with
 * `show(childFragmentManager, tag)`: a title, a text and a button that leads to the fix. A page checks its
 * condition in onStart and moves on with [nextPage] once it holds.
 */
abstract class BaseOnboardingPage : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OnboardingPageBinding.inflate(inflater, container, false)
        setupTexts(binding)
        setupButton(binding)
        return binding.root
    }

    abstract fun setupTexts(binding: OnboardingPageBinding)

    abstract fun setupButton(binding: OnboardingPageBinding)

    /** The page's condition holds: it closes, and the screen below goes on. */
    fun nextPage() = dismiss()
}
