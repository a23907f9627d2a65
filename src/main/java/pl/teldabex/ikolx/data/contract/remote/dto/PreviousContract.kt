/*
 * Holds one earlier contract read from JSON: code, imei, label, status and dates.
 */
package pl.teldabex.ikolx.data.contract.remote.dto

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

import java.util.Date

/**
 * closeDate is the only nullable field; Gson's configured date format parses both dates.
 */
@Keep
data class PreviousContract (

    @SerializedName("code")
    val code: String,

    @SerializedName("imei")
    val imei: String,

    @SerializedName("open_date")
    val openDate: Date,

    @SerializedName("close_date")
    val closeDate: Date?,

    @SerializedName("label")
    val label: String,

    @SerializedName("status")
    val status: Int
)
