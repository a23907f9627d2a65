package app.util

import android.content.Context
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

/** The serving cell as the frames carry it; each field is empty when unknown (no SIM, no permission). */
object CellInfoUtils {
    fun getMcc(context: Context): String = operator(context).take(3)

    fun getMnc(context: Context): String = operator(context).drop(3)

    fun getLac(context: Context): String = cell(context)?.first ?: ""

    fun getCid(context: Context): String = cell(context)?.second ?: ""

    // The names the other senders call them by.
    fun mcc(context: Context) = getMcc(context)
    fun mnc(context: Context) = getMnc(context)
    fun lac(context: Context) = getLac(context)
    fun cid(context: Context) = getCid(context)

    private fun operator(context: Context): String =
        context.getSystemService(TelephonyManager::class.java)?.networkOperator.orEmpty()

    /** Area code and cell id of the registered cell. */
    private fun cell(context: Context): Pair<String, String>? = try {
        val cell = context.getSystemService(TelephonyManager::class.java)?.allCellInfo?.firstOrNull { it.isRegistered }
        when (cell) {
            is CellInfoLte -> cell.cellIdentity.tac.toString() to cell.cellIdentity.ci.toString()
            is CellInfoGsm -> cell.cellIdentity.lac.toString() to cell.cellIdentity.cid.toString()
            is CellInfoWcdma -> cell.cellIdentity.lac.toString() to cell.cellIdentity.cid.toString()
            else -> null
        }
    } catch (e: SecurityException) {
        null
    }
}
