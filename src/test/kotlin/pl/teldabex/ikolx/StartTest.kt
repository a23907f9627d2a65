/*
 * Checks the app's first start and its preference store under Robolectric. The tests cover a fresh
 * install walking through the intro to start, the system variables fetched at start, and the
 * migration of legacy shared preferences into the DataStore. Each test instance starts a Server
 * that tearDown closes. The running app's state is read through its activity's view-model
 * repository, while the migration test builds a separate store in its own folder.
 */
package pl.teldabex.ikolx

import android.content.Context
import android.content.ContextWrapper
import java.io.File
import androidx.test.core.app.ApplicationProvider
import app.di.DataStoreModule
import app.location.sync.DataStoreRepositoryImpl
import app.tracking.AuthStep
import app.tracking.TrackingKeys
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = Server.start()

    @After
    fun tearDown() = server.close()

    /**
     * Reads one snapshot of the preferences held by the running activity's repository; the cast
     * requires it to be DataStoreRepositoryImpl.
     */
    private fun AppDriver.preferences() = runBlocking {
        (activity.viewModelLazy.value.dataStoreRepository as DataStoreRepositoryImpl).dataStore.data.first()
    }

    @Test
    fun freshInstallStartsOnIntroAndItsLastPageLeadsToStartAlsoAfterARestart() {
        val app = AppDriver().start()
        app.waitUntil { app.destination() == R.id.introFragment }
        // The intro has three pages: two clicks stay on the intro, and the third leaves for start.
        app.click("button")
        app.click("button")
        app.waitUntil { app.destination() == R.id.introFragment }
        app.click("button")
        app.waitUntil { app.destination() == R.id.startFragment }
        // Looks up button1 only to prove that the start screen's layout is showing.
        app.view("button1")
        // intro's completion stored the Login step, and a new device got its own 15-digit IMEI
        assertEquals(AuthStep.Login.ordinal, app.preferences()[TrackingKeys.statusKey])
        assertEquals(15, app.preferences()[TrackingKeys.imeiKey]!!.length)
        // opened again, the app starts on Start, not the intro
        app.controller.pause().stop().destroy()
        // The same driver starts again after the activity was destroyed, as when the app is opened
        // again.
        app.start()
        app.waitUntil { app.destination() == R.id.startFragment }
    }

    @Test
    fun startSavesTheServersSystemVariables() {
        val app = AppDriver().start()
        // Three clicks pass the intro.
        repeat(3) { app.click("button") }
        app.waitUntil { app.destination() == R.id.startFragment }
        // The token is stored after start from the server's reply, so the test waits for it rather
        // than reading once.
        app.waitUntil { app.preferences()[TrackingKeys.googleSsoTokenKey] != null }
        assertEquals("123456789012-stubclient.apps.googleusercontent.com", app.preferences()[TrackingKeys.googleSsoTokenKey])
    }

    @Test
    fun legacyPreferencesAreMigrated() {
        // The legacy keys go to the default shared-preferences file name (package plus
        // _preferences) with commit, so they are written before the store reads them.
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString("total mileage", "12.5")
            .putInt("status", 1)
            .putString("imei", "356938035643809")
            .putString("contract code", "C-77")
            .putBoolean("prefGtwhcCheckbox", true)
            .putFloat("last position speed", 3.5f)
            .commit()

        // the app's own store has read its (empty) legacy file at the app's start: a new store in another folder
        val fresh = object : ContextWrapper(context) {
            // Returning itself keeps the store on this wrapper, so its files land under the
            // migration folder.
            override fun getApplicationContext() = this
            override fun getFilesDir() = File(context.filesDir, "migration")
        }
        // The first read of the new store runs the migration.
        val prefs = runBlocking { DataStoreModule.preferencesStore(fresh).data.first() }

        // Mileage was the string 12.5 in the legacy file and comes back as a double.
        assertEquals(12.5, prefs[TrackingKeys.totalMileageKey]!!, 0.0)
        assertEquals("356938035643809", prefs[TrackingKeys.imeiKey])
        assertEquals(1, prefs[TrackingKeys.statusKey])
        assertEquals("C-77", prefs[TrackingKeys.contractCodeKey])
        assertEquals(true, prefs[TrackingKeys.gtwhcCheckboxKey])
        assertEquals(3.5f, prefs[TrackingKeys.lastSpeedKey]!!, 0f)
        // the migrated keys leave the legacy file
        assertNull(context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).getString("imei", null))
    }
}
