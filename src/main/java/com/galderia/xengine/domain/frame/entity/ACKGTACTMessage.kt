/*
 * Models a GTACT acknowledgement frame; the regex captures two digits and four word characters,
 * then needs a literal dollar sign.
 */
package com.galderia.xengine.domain.frame.entity

import frame.ActivationResponse
import frame.BaseFrame

import androidx.annotation.Keep

import java.util.regex.Pattern

@Keep
data class ACKGTACTMessage(
    val activationResponse: ActivationResponse?,
    val countNumber: Int,
) : BaseFrame() {

    companion object {
        const val HEAD = "+SACK:GTACT"
        @JvmField
        val pattern: Pattern = Pattern.compile("\\+SACK:GTACT,(\\d\\d),(\\w\\w\\w\\w)\\$");
    }
}
