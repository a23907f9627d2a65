/*
 * Gson-mapped reply to a frame send: a numeric result, its description and a command list that may
 * be null.
 */
package com.galderia.xengine.data.frame.remote.dto

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SendFrameResponse(
    @SerializedName("result") val result: Int,
    @SerializedName("resultdesc") val resultDesc: String,
    @SerializedName("commands") val commands: List<String>?
)
