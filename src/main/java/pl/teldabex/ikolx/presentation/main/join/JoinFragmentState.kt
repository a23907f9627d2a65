/*
 * Models what the join screen renders; ContractInfo carries the locator entity to show.
 */
package pl.teldabex.ikolx.presentation.main.join

import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

sealed class JoinFragmentState {
	data class ContractInfo(val locatorEntity: LocatorEntity) : JoinFragmentState()
}
