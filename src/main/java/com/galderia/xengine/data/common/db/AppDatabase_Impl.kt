/*
 * Provides the Room database for a schema with a single Queue table and one DiagnosticsDao. Room
 * calls createOpenHelper and createInvalidationTracker while building the database. It also reads
 * the converter and auto-migration methods, which report none here. clearAllTables empties Queue
 * and then compacts the file, and getDao returns one DAO that is made on first use.
 */
package com.galderia.xengine.data.common.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import diagnostics.DiagnosticsDao
import diagnostics.DiagnosticsDao_Impl

import dbdelegate.AppDatabaseOpenDelegate

import java.util.HashMap
import java.util.HashSet

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls still share a single DAO
   * instance.
   */
  private val daoLazy: Lazy<DiagnosticsDao> = lazy { DiagnosticsDao_Impl(this) }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper checks these two hash strings against the one stored in the database when it
    // opens, to detect a schema mismatch.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, AppDatabaseOpenDelegate(this),
        "4e491774cc89dff6d4a1471c387e1aaf", "b7a82c0b59753dfa9c856d3cc3046077")
    val _helperConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_helperConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // Only Queue is observed; both maps are empty because there are no shadow tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Queue")
  }

  public override fun clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `Queue`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs even when the delete fails, flushing the write-ahead log into the main database file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite forbids VACUUM inside a transaction, so it is skipped while an outer one is still
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(DiagnosticsDao::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): MutableSet<Class<out AutoMigrationSpec>> {
    val _requiredAutoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> =
        HashSet<Class<out AutoMigrationSpec>>()
    return _requiredAutoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out
      AutoMigrationSpec>, AutoMigrationSpec>): MutableList<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf<Migration>()
    return _autoMigrations
  }

  public override fun getDao(): DiagnosticsDao = daoLazy.value
}
