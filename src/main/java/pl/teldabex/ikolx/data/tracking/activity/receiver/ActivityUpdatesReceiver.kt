/*
 * Receives activity transition broadcasts and passes the first transition event to
 * HandleActivityUpdateLambda on the application coroutine scope. The receiver gets its
 * dependencies from the Hilt application component on the first onReceive, using double-checked
 * locking. The PendingResult from goAsync goes to the handler along with the receiver, so the
 * broadcast can stay open after onReceive returns.
 */
package pl.teldabex.ikolx.data.tracking.activity.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.motion.schedule.MotionScheduler
import app.startup.AppComponent
import com.google.android.gms.location.ActivityTransitionResult
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import activityupdates.HandleActivityUpdateLambda

class ActivityUpdatesReceiver : BroadcastReceiver() {

    companion object {
        const val NO_FLAGS = 0
    }

    lateinit var applicationScope: CoroutineScope
    lateinit var motionScheduler: MotionScheduler

    val lock = Any()

    @Volatile
    var initialized = false

    /**
     * The volatile flag skips the lock once it is set, and the second check inside the lock stops
     * two threads from resolving the component twice.
     */
    fun ensureInjected(context: Context?, intent: Intent?) {
        if (initialized) return
        synchronized(lock) {
            if (initialized) return
            // Dependencies are taken from the application component once
            val appComponent = BroadcastReceiverComponentManager.generatedComponent(context) as AppComponent
            applicationScope = appComponent.applicationScopeProvider.get()
            motionScheduler = appComponent.createMotionScheduler()
            initialized = true
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        ensureInjected(context, intent)

        if (context == null || intent == null || intent.action != "pl.teldabex.ikolx.data.tracking.activity.receiver.action.ACTIVITY_UPDATE") return
        val result = ActivityTransitionResult.extractResult(intent) ?: return
        // Only the first listed event is handled, and an empty event list makes first() throw.
        val event = result.transitionEvents.first()
        val pendingResult = goAsync()
        applicationScope.launch { HandleActivityUpdateLambda(event, this@ActivityUpdatesReceiver, pendingResult).handle() }
    }
}
