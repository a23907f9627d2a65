package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A date as the dialogs show it: day, month, year, hour and minute, in the device's time zone. */
fun Date.formatted(): String = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(this)
