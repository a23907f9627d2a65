package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.Date

/**
 * Contract with its open date and an integer stat, read by Gson.
 */
@Keep
data class Contract(@SerializedName("open_date") val openDate: Date, @SerializedName("stat") val stat: Int)
