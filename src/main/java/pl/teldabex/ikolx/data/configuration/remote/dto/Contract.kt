package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import androidx.annotation.Keep
import java.util.Date

/**
 * stat stays a raw Int; no mapping is applied here.
 */
@Keep
data class Contract(@c_2("open_date") val openDate: Date, @c_2("stat") val stat: Int)
