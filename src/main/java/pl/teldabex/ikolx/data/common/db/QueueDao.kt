package pl.teldabex.ikolx.data.common.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.location.Priority
import frame.Queue

/** The frame queue: frames wait here until the server acknowledges them. */
@Dao
interface QueueDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: Queue)

    @Delete
    suspend fun delete(entry: Queue)

    /** The frame to send next: the highest priority first, then the oldest. */
    @Query("SELECT * FROM Queue ORDER BY priority, id LIMIT 1")
    suspend fun getNext(): Queue?

    @Query("UPDATE Queue SET priority = :priority WHERE id = :id")
    suspend fun updatePriority(priority: Priority, id: Int)

    @Query("UPDATE Queue SET priority = :newPriority WHERE priority = :oldPriority")
    suspend fun replacePriority(newPriority: Priority, oldPriority: Priority)
}
