/*
 * Models an AT+GTKLS command frame; the regex captures one digit and four word characters, ending
 * with a literal dollar sign.
 */
package com.galderia.xengine.domain.frame.entity

import command.GtklsMode

import frame.BaseFrame

import androidx.annotation.Keep

import java.util.regex.Pattern

@Keep
data class GTKLSMessage(
    val mode: GtklsMode,
    val countNumber: Int,
) : BaseFrame() {

    companion object {
        const val HEAD = "AT+GTKLS"
        @JvmField
        val pattern: Pattern = Pattern.compile("AT\\+GTKLS,(\\d),(\\w\\w\\w\\w)\\$");
    }
}
