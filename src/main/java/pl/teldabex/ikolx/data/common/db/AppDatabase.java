/*
 * Room database at schema version 1 holding one table of Queue entities, converted through
 * QueueConverters and reached through queueDao.
 */
package pl.teldabex.ikolx.data.common.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import frame.Queue;

@Database(entities = {Queue.class}, version = 1)
@TypeConverters(QueueConverters.class)
public abstract class AppDatabase extends RoomDatabase {
    public abstract QueueDao queueDao();
}
