/*
 * Formats the last-update time into lastUpdateText: a zero time shows the none text, a time from
 * today shows only the short time, and older times show the short date and time.
 */
package app.tracking2

import android.text.format.DateUtils
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment
import java.text.DateFormat
import java.util.Date

class LastUpdateTextUpdater(private val fragment: TrackingFragment) {

    operator fun invoke(date: Date) {
        // A time of 0 ms marks that no update was recorded. It is checked before isToday, so it is
        // never formatted as a real date.
        val text = if (date.time == 0L) {
            fragment.getString(R.string.main_tracking_location_last_update_none)
        } else if (DateUtils.isToday(date.time)) {
            val time = DateFormat.getTimeInstance(DateFormat.SHORT).format(date)
            fragment.getString(R.string.main_tracking_location_last_update, time)
        } else {
            val dateTime = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT
            ).format(date)
            fragment.getString(R.string.main_tracking_location_last_update, dateTime)
        }
        fragment.binding!!.lastUpdateText.text = text
    }
}
