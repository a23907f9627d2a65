/*
 * Handles the background-data restriction broadcast. It sends the diagnostics frame on the
 * application scope instead of the main thread, and keeps the broadcast alive until the send
 * returns.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.startup.AppComponent
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason

/** The background-data restriction changed: a diagnostics frame with the data-saving reason, as the power receivers send theirs. */
class RestrictBackgroundReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED) return
        // The same cast that injectEntryPoint performs, done inline here.
        val component = BroadcastReceiverComponentManager.generatedComponent(context) as AppComponent
        // goAsync must be called inside onReceive. The returned PendingResult holds the broadcast
        // open until finish is called in the coroutine.
        val result = goAsync()
        component.applicationScopeProvider.get().launch {
            component.createDiagnosticsFrameSender().sendDiagnostics(DiagnosticsSendReason.DATA_SAVE_MODE_CHANGED)
            result.finish()
        }
    }
}
