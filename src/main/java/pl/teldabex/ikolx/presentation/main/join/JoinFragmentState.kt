package pl.teldabex.ikolx.presentation.main.join

import contract.ContractState
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

sealed class JoinFragmentState {
	/**
	 * The state the join screen renders, carrying the locator to show.
	 */
	data class ContractInfo(val locatorEntity: LocatorEntity) : ContractState()
}
