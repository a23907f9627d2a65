/*
 * Shows the join screen for a contract. While the view is STARTED, onViewCreated collects three
 * view-model flows: one renders contract info, one handles loading and saved states, and one shows
 * error dialogs. It also wires the toolbar and two buttons. Pressing button1 calls
 * contractViewModel.join(), and its progress comes back through uiState. The progressDialog field
 * keeps the shown dialog between emissions so each new loading state can dismiss the previous one.
 */
package pl.teldabex.ikolx.presentation.main.join

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import app.loading.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Dialog
import r8.ContractError
import r8.ContractLoadingState
import r8.ContractSavedState
import r8.ContractViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.databinding.FragmentJoinBinding
import util.PermissionUtil
import app.presentation.main.login.BackPressCallback

@AndroidEntryPoint(Fragment::class)
class JoinFragment() : Hilt_JoinFragment() {
	private val backPressedCallback: OnBackPressedCallback = BackPressCallback(1, false)

	/**
	 * Only valid between onCreateView and onDestroyView; the !! throws outside that window.
	 */
	val binding get() = _binding!!

	private var _binding: FragmentJoinBinding? = null

	val contractViewModel: ContractViewModel by viewModels()
	/**
	 * Holds the dialog shown for the latest loading state; null when nothing is loading.
	 */
	private var progressDialog: Dialog? = null
	private val navArgs by navArgs<JoinFragmentArgs>()

	/** @suppress */
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_binding = FragmentJoinBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Each ContractInfo emission redraws the view from its locatorEntity through setupView.
		contractViewModel.contractInfosFlowData
			.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
			.onEach { state ->
				when (state) {
					is JoinFragmentState.ContractInfo -> binding.setupView(state.locatorEntity)
				}
			}
			.launchIn(viewLifecycleOwner.lifecycleScope)
		// While the contract is requested the join button is off and a progress dialog shows; once it is
		// created the device is at its Configuration step, whose screen is setup.
		contractViewModel.uiState
			.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
			.onEach { state ->
				when (state) {
					is ContractLoadingState -> {
						binding.button1.isEnabled = !state.isLoading
						// Dismissing first keeps two loading emissions in a row from stacking
						// dialogs; for example, true then false shows one dialog and then clears
						// it.
						progressDialog?.dismiss()
						progressDialog = if (state.isLoading) PermissionUtil.showProgressDialog(requireContext()) else null
					}
					ContractSavedState -> {
						progressDialog?.dismiss()
						// Popping main_graph inclusively clears the back stack, so back cannot
						// return to the join screen.
						findNavController().navigate(R.id.setupFragment, null, navOptions { popUpTo(R.id.main_graph) { inclusive = true } })
					}
				}
			}
			.launchIn(viewLifecycleOwner.lifecycleScope)
		contractViewModel.errorState
			.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
			.onEach { state ->
				if (state is ContractError) {
					// The dialog is not cancelable, so it closes only through the OK button's
					// DialogClickListener.
					MaterialAlertDialogBuilder(requireContext())
						.setMessage(state.messageRes)
						.setCancelable(false)
						.setPositiveButton(R.string.ok, DialogClickListener(2, this))
						.show()
				}
			}
			.launchIn(viewLifecycleOwner.lifecycleScope)
		with(binding) {
			toolbar.setNavigationOnClickListener {
				findNavController().navigateUp()
			}
			button1.setOnClickListener {
				contractViewModel.join()
			}
			button.setOnClickListener {
				findNavController().navigateUp()
			}
		}
	}


	/** @suppress */
	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		requireActivity().onBackPressedDispatcher
			.addCallback(this, backPressedCallback)
	}
}
