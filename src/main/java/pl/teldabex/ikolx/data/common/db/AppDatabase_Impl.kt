/*
 * Builds the objects the base AppDatabase asks for through its one-letter overrides, all tied to a
 * single table named Queue, and lazily creates the one LocalStore DAO shared across threads.
 */
package pl.teldabex.ikolx.data.common.db

import M0.e_2
import M0.l_2
import M0.s_2
import Q0.b_2
import Q0.d_2
import app.queue.LocalStore
import schema.SchemaCallback

class AppDatabase_Impl : AppDatabase() {
    @Volatile
    @JvmField
    var _localStore: LocalStore? = null

    override fun d(): l_2 {
        val shadowTablesMap = HashMap<String, String>(0)
        val viewTables = HashMap<String, Set<String>>(0)
        return l_2(this, shadowTablesMap, viewTables, "Queue")
    }

    override fun e(config: e_2): d_2 {
        // The two fixed hex strings are passed along with a SchemaCallback bound to this database,
        // then the result is wrapped together with the config's first two values.
        val _openCallback = s_2(config, SchemaCallback(this), "4e491774cc89dff6d4a1471c387e1aaf", "b7a82c0b59753dfa9c856d3cc3046077")
        val _sqliteConfig = b_2(config.a, config.b, _openCallback, false, false)
        val _helper = config.c.f(_sqliteConfig)
        return _helper
    }

    override fun f(autoMigrationSpecs: LinkedHashMap<Class<*>, Any>): List<Any> {
        val _autoMigrations = ArrayList<Any>()
        return _autoMigrations
    }

    override fun h(): Set<Class<*>> = HashSet<Class<*>>()

    override fun i(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        // Only LocalStore is listed, mapped to an empty list.
        _typeConvertersMap[LocalStore::class.java] = emptyList()
        return _typeConvertersMap
    }

    // Double-checked lazy creation of the DAO.
    override fun getQueueDao(): LocalStore {
        // The volatile read is a lock-free fast path. The null check is repeated under
        // synchronized(this) so two threads that both miss the fast path still create only one
        // LocalStore.
        _localStore?.let { return it }
        synchronized(this) {
            if (_localStore == null) {
                _localStore = LocalStore(this)
            }
            return _localStore!!
        }
    }
}
