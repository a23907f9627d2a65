/*
 * Logs a warning when the sessions DataStore reports corruption, naming the current process, then
 * returns whatever k5_2.a() gives.
 */
package app.session

import T2.k5_2
import android.app.Application
import android.os.Build
import android.os.Process
import android.util.Log
import kotlin.jvm.internal.Lambda

class CorruptionHandler(arity: Int) : Lambda<Any>(arity), (h0.b_2) -> Any {
    override fun invoke(ex: h0.b_2): Any {
        val buf = StringBuilder("CorruptionException in sessions DataStore in ")
        // From API 33 this uses myProcessName. From 28 to 32 it uses getProcessName, falling back
        // to D2.b_2.b() and then to an empty string. Below 28 it starts from that fallback.
        val pname = if (Build.VERSION.SDK_INT >= 33) Process.myProcessName()
                    else (if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null)
                        ?: D2.b_2.b() ?: ""
        Log.w("FirebaseSessionsRepo", buf.append(pname)
            .append('.').toString(), ex)
        return k5_2.a()
    }
    companion object {
        val instance = CorruptionHandler(1)
    }
}
