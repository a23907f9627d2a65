/*
 * Shows the setup flow in a pager the user cannot swipe; pages change only when the view model's
 * pageState emits. The binding exists only between onCreateView and onDestroyView, so every
 * binding!! access must run inside that window.
 */
package pl.teldabex.ikolx.presentation.main.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.teldabex.ikolx.databinding.FragmentLoadingBinding
import setup.SetupPageSelectLambda
import setup.SetupPagerAdapter
import setup.SetupViewModel

@AndroidEntryPoint(Fragment::class)
class SetupFragment : Hilt_SetupFragment() {
	val viewModel: SetupViewModel by viewModels()

	private lateinit var setupPagerAdapter: SetupPagerAdapter
	var binding: FragmentLoadingBinding? = null

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View {
		binding = FragmentLoadingBinding.inflate(inflater, container, false)
		// The pager itself, not a wrapping root, becomes this fragment's view.
		return binding!!.pager
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Collection pauses below STARTED and resumes later. Each emitted page gets a new
		// SetupPageSelectLambda.
		viewModel.pageState.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
			.onEach { page ->
				SetupPageSelectLambda(this).invoke(page)
			}.launchIn(viewLifecycleOwner.lifecycleScope)

		// Свайп между страницами отключён.
		binding!!.pager.isUserInputEnabled = false
		// STARTED comes after onViewCreated returns, so the adapter is attached before the first
		// page is handled.
		setupPagerAdapter = SetupPagerAdapter(this)
		binding!!.pager.adapter = setupPagerAdapter
	}
}
