package frame

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.location.Priority

/**
 * Generated equality and hashCode compare all four fields, frame included.
 */
@Entity(tableName = "Queue")
data class Queue(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val priority: Priority,
    @ColumnInfo(name = "enqueue_timestamp")
    val enqueueTimestamp: Long,
    @Embedded
    val frame: Frame,
)
