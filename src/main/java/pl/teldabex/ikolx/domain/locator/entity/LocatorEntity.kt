package pl.teldabex.ikolx.domain.locator.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Class representing a locator
 * @param contractCode The contract code
 * @param userName The user name
 * @param userSurname The user surname
 * @param customerName The customer name
 * @param customerAvatar The customer avatar
 */

@Parcelize
data class LocatorEntity(
    val contractCode: String,
    private val userName: String,
    private val userSurname: String,
    val customerName: String,
    val customerAvatar: String,
): Parcelable {

    /**
     * The user full name
     */
    val userFullName: String = String.format("%s %s", userName, userSurname)
}
