package pl.teldabex.ikolx.data.common.db;

import androidx.room.RoomDatabase;

import app.queue.LocalStore;

/**
 * Room builds the concrete subclass; the accessor stays abstract.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract LocalStore locatorDao();
}
