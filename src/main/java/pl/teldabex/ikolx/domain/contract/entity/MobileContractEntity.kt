/*
 * Groups customer and contract codes with a User and sid.
 */
package pl.teldabex.ikolx.domain.contract.entity

import pl.teldabex.ikolx.data.contract.remote.dto.User

data class MobileContractEntity(val customerCode: String, val contractCode: String, val user: User, val sid: String)
