package pl.teldabex.ikolx.data.tracking.activity.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.motion.schedule.MotionScheduler
import app.startup.AppComponent
import j6.A_2
import j6.C_2
import T2.E_2
import T2.z_2
import Y2.e_2
import activityupdates.HandleActivityUpdateLambda

class ActivityUpdatesReceiver : BroadcastReceiver() {

    companion object {
        const val NO_FLAGS = 0
    }

    lateinit var applicationScope: A_2
    lateinit var trackingRepository: MotionScheduler

    val lock = Any()

    @Volatile
    var initialized = false

    /**
     * Double-checked locking: the volatile flag skips the lock once set, and the second check
     * keeps two threads from injecting twice.
     */
    fun ensureInjected(context: Context?, intent: Intent?) {
        if (initialized) return
        synchronized(lock) {
            if (initialized) return
            // Dependencies are taken from the application component once
            val appComponent = E_2.d(context) as AppComponent
            applicationScope = appComponent.eventDispatcher.get()
            trackingRepository = appComponent.createBackgroundDataCoordinator()
            initialized = true
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        ensureInjected(context, intent)

        // A null context or intent, or any other action, ends here without further work.
        if (context == null || intent == null || intent.action != "pl.teldabex.ikolx.data.tracking.activity.receiver.action.ACTIVITY_UPDATE") return
        val result = intent.takeIf {
            it.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        }?.let {
            intent.getByteArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")?.let { bytes ->
                z_2.b(bytes, e_2.CREATOR)
            }
        } ?: return
        val event = result.d.first()
        // goAsync keeps the broadcast alive after onReceive returns; the pending result is handed
        // to the handler.
        val pendingResult = goAsync()
        C_2.o(applicationScope, null, null, HandleActivityUpdateLambda(event, this, pendingResult, null), 3)
    }
}
