package app.provider

import android.content.Context
import app.location.DeviceInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import provider.ValueProvider

/**
 * The frames' diagnostic field: one digit each (1 on, 0 off) for location services, power saving and the
 * background-data restriction, e.g. "100".
 */
class DiagnosticInfoProvider @Inject constructor(@ApplicationContext private val context: Context) : ValueProvider<String> {
    fun get(): String = listOf(
        DeviceInfo.isLocationEnabled(context),
        DeviceInfo.isPowerSaveModeEnabled(context),
        DeviceInfo.isBackgroundDataRestricted(context)
    ).joinToString("") { if (it) "1" else "0" }

    override suspend fun provide() = get()
}
