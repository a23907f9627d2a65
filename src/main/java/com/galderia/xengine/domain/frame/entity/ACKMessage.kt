/*
 * Models a plain acknowledgement frame; the regex captures four word characters after "+SACK:" and
 * needs a trailing literal dollar sign.
 */
package com.galderia.xengine.domain.frame.entity

import frame.BaseFrame

import androidx.annotation.Keep

import java.util.regex.Pattern

@Keep
data class ACKMessage(
    val countNumber: Int,
) : BaseFrame() {

    companion object {
        const val HEAD = "+SACK"
        @JvmField
        val pattern: Pattern = Pattern.compile("\\+SACK:(\\w\\w\\w\\w)\\$");
    }
}
