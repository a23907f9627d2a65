package pl.teldabex.ikolx.presentation.main.join

import pl.teldabex.ikolx.databinding.FragmentJoinBinding
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

/** Shows the locator being joined: whose it is and the customer it belongs to. */
fun FragmentJoinBinding.setupView(locator: LocatorEntity) {
    userName.text = locator.userFullName
    customerName.text = locator.customerName
}
