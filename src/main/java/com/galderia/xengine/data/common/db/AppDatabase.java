/*
 * Abstract Room database base that exposes a diagnostics DAO, plus a shared volatile instance
 * field and a static lock object.
 */
package com.galderia.xengine.data.common.db;

import androidx.room.RoomDatabase;

import diagnostics.DiagnosticsDao;

import sync.SingletonLock;

public abstract class AppDatabase extends RoomDatabase {
    public static volatile AppDatabase instance;
    public abstract DiagnosticsDao getDao();

    public static final SingletonLock lock = new SingletonLock(11);

}
