package pl.teldabex.ikolx.data.common.db

import androidx.room.TypeConverter
import app.location.Priority
import com.google.gson.Gson
import java.util.Date
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras

/** How the queue stores what SQLite has no type for: times as epoch ms, priorities by ordinal, extras as JSON. */
class QueueConverters {
    @TypeConverter
    fun fromDate(date: Date): Long = date.time

    @TypeConverter
    fun toDate(time: Long): Date = Date(time)

    @TypeConverter
    fun fromPriority(priority: Priority): Int = priority.ordinal

    @TypeConverter
    fun toPriority(ordinal: Int): Priority = Priority.entries[ordinal]

    @TypeConverter
    fun fromExtras(extras: FrameExtras?): String? = extras?.let { Gson().toJson(it) }

    @TypeConverter
    fun toExtras(json: String?): FrameExtras? = json?.let { Gson().fromJson(it, FrameExtras::class.java) }
}
