/*
 * Hands out job scheduler ids from a counter in the WorkManager preference table: call returns the
 * stored value and saves its successor, restarting at 0 when the value lies outside
 * 0..mMaxSchedulerId.
 */
package app.work2

import androidx.work.impl.WorkDatabase
import app.model.PreferenceEntry
import app.store.NetworkStore
import java.util.concurrent.Callable

class NextJobIdCallable(
    @JvmField val mNetworkStore: NetworkStore,
    @JvmField val mMaxSchedulerId: Int,
) : Callable<Int> {
    @JvmField val mMinSchedulerId = 0

    override fun call(): Int {
        val workDatabase = mNetworkStore.database as WorkDatabase
        val preference = workDatabase.preferenceDao()
            .getLongValue("next_job_scheduler_id")
        // A missing preference counts as 0, so the first call returns 0 and stores 1.
        var value = (preference ?: 0L).toInt()
        // Wraps to 0 instead of overflowing at Integer.MAX_VALUE.
        val nextId = if (value == Integer.MAX_VALUE) mMinSchedulerId else (value + 1)

        workDatabase.preferenceDao().insertPreference(
            PreferenceEntry(
                "next_job_scheduler_id",
                nextId.toLong()
            )
        )

        // Restart at the beginning of the range when the stored id lies outside it
        if ((mMinSchedulerId > value) || (value > mMaxSchedulerId)) {
            workDatabase.preferenceDao().insertPreference(
                PreferenceEntry(
                    "next_job_scheduler_id",
                    (mMinSchedulerId + 1).toLong()
                )
            )
            // Example with max 100: a stored 150 first saves 151, is then overwritten with 1, and
            // the call returns 0.
            value = mMinSchedulerId
        }
        return value
    }
}
