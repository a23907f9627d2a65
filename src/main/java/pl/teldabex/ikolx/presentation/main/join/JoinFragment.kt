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
import r8.ContractViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.teldabex.ikolx.databinding.FragmentJoinBinding
import app.presentation.main.login.BackPressCallback

@AndroidEntryPoint
class JoinFragment() : Fragment() {
	private val backPressedCallback: OnBackPressedCallback = BackPressCallback(1, false)

	/**
	 * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
	 */
	private val binding get() = _binding!!

	private var _binding: FragmentJoinBinding? = null

	private val contractViewModel: ContractViewModel by viewModels()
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
		// Collection runs only while the view is at least STARTED and is cancelled with the view's
		// scope, so binding is non-null whenever a state is handled.
		contractViewModel.contractInfosFlowData
			.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
			.onEach { state ->
				when (state) {
					is JoinFragmentState.ContractInfo -> binding.setupView(state.locatorEntity)
				}
			}
			.launchIn(viewLifecycleOwner.lifecycleScope)
		with(binding) {
			toolbar.setNavigationOnClickListener {
				findNavController().navigateUp()
			}
			button1.setOnClickListener {
				contractViewModel.changeContractVisibility()
			}
			button.setOnClickListener {
				findNavController().navigateUp()
			}
		}
	}


	/** @suppress */
	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the destroyed view hierarchy while the fragment itself may live on.
		_binding = null
	}

	/**
	 * Registering in onCreate with the fragment as owner adds the callback once per fragment
	 * instance and removes it when the fragment is destroyed.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		requireActivity().onBackPressedDispatcher
			.addCallback(this, backPressedCallback)
	}
}
