package pl.teldabex.ikolx.data.locator.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * locator may be null; only result and resultDesc are declared non-null.
 */
@Keep
data class GetMobileLocatorResponse(
    @c_2("locator") val locator: LocatorData?,
    @c_2("result") val result: Int,
    @c_2("resultdesc") val resultDesc: String
)
