/*
 * Runs one of two jobs as a Callable, chosen by kind, on a target cast to the type that job needs.
 * Kind 0 flushes a MetricsCache to its request's writer, but only when its entries are marked
 * changed. Any other kind hands out the next alarm id stored in the WorkDatabase preferences.
 */
package app.work.alarm

import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.Preference
import app.metrics.MetricsCache
import app.store.NetworkStore
import app.request.Request
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class AlarmIdTask(
    val kind: Int,
    val target: Any
) : Callable<Any?> {
    override fun call(): Any? {
        when (kind) {
            0 -> {
                val cache = target as MetricsCache
                (cache.pendingWrite as AtomicReference<Any?>).set(null)
                // Holding the cache's lock makes taking the snapshot and clearing the mark one
                // step, so changes are not written twice.
                val reports = synchronized(cache) {
                    if ((cache.entries as AtomicMarkableReference<MetricsSource>).isMarked) {
                        val snapshot = (cache.entries as AtomicMarkableReference<MetricsSource>).reference.snapshot()
                        val entries = cache.entries as AtomicMarkableReference<MetricsSource>
                        // keep the current reference, only clear the "changed" mark
                        entries.set(entries.reference, false)
                        snapshot
                    } else {
                        null
                    }
                }
                if (reports != null) {
                    val request = cache.request as Request
                    (request.writer as MetricsWriter).write(request.id as String, reports, cache.isInternal)
                }
                return null
            }
            else -> {
                val repository = target as NetworkStore
                val db = repository.database as WorkDatabase
                val lastId = db.preferenceDao().getLongValue("next_alarm_manager_id")
                // A missing stored value counts as 0.
                val currentId = lastId?.toInt() ?: 0
                // The stored value is advanced and the old one returned: 41 returns 41 and stores
                // 42, and Int.MAX_VALUE wraps to 0 instead of overflowing.
                val nextId = if (currentId == Int.MAX_VALUE) 0 else currentId + 1
                db.preferenceDao().insertPreference(Preference("next_alarm_manager_id", nextId.toLong()))
                return currentId
            }
        }
    }
}
