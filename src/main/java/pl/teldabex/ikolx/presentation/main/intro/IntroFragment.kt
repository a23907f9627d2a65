/*
 * Shows the intro pages in a ViewPager2, wires the pager's page changes and the button to
 * listeners, and renders the view model's join state while the view is at least started.
 */
package pl.teldabex.ikolx.presentation.main.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import intro.IntroPageAdapter
import intro.IntroPageScrollListener
import intro.IntroStateObserver
import intro.IntroViewModel
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.databinding.FragmentIntroBinding
import pl.teldabex.ikolx.presentation.main.invitation.InvitationActionClickListener

/** The intro: three pages, the button moves on and the last page completes the intro. */
@AndroidEntryPoint(Fragment::class)
class IntroFragment : Hilt_IntroFragment() {
    /**
     * Set in onCreateView, which the framework calls before onViewCreated reads it.
     */
    lateinit var binding: FragmentIntroBinding
    internal val viewModel: IntroViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentIntroBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = IntroPageAdapter()
        binding.viewPager.adapter = adapter
        // The page callback gets the same adapter instance the pager uses, so both see the same
        // pages.
        binding.viewPager.registerOnPageChangeCallback(IntroPageScrollListener(this, adapter))
        binding.button.setOnClickListener(InvitationActionClickListener(this, binding, 1))
        val observer = IntroStateObserver(this)
        // Launched in the view's lifecycle scope, so collection ends when the view is destroyed;
        // flowWithLifecycle also pauses it below STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.joinState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { observer(it) }
        }
    }
}
