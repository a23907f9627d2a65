/*
 * Drives the setup screen under Robolectric, from a stored Configuration step through its
 * permission pages to the tracking dashboard. Each test builds a Server and an Engine on it, and
 * setUp seeds the contract id and step through Engine's repository. startOnSetup must therefore
 * run after that seeding, and after device() has set the power and package-manager shadows that
 * decide which system prompts follow. The tests click views by id, answer permission requests,
 * check the intents opened for result and return their results, then wait for the ViewPager2 page
 * or the navigation destination to change.
 */
package pl.teldabex.ikolx

import android.os.PowerManager
import android.provider.Settings
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkManager
import app.tracking.AuthStep
import app.tracking.TrackingKeys
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.teldabex.ikolx.stub.ShadowLocationServices

/** Setup, from a saved contract (step Configuration) to active tracking. */
@RunWith(RobolectricTestRunner::class)
class SetupTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * closes.
     */
    private val server = Server.start()
    /**
     * Engine is built on this test's server; setUp and device() write through its repository and
     * context.
     */
    private val engine = Engine(server)
    /**
     * Set only by startOnSetup, so every test must call that before page(), dialogShows or any
     * other app call.
     */
    private lateinit var app: AppDriver

    @Before
    fun setUp() {
        // what join leaves, written through the app's own store
        runBlocking {
            engine.repository.saveContractId("MOB-2001")
            engine.repository.saveStep(AuthStep.Configuration)
        }
    }

    @After
    fun tearDown() = server.close()

    /** What the device reports: battery optimisation on for the app, and the unused-app restrictions. */
    private fun device(batteryOptimized: Boolean, hibernation: Boolean) {
        // Both shadows take the inverse flag: the app ignoring optimisations, or being whitelisted
        // from auto-revoke, means the restriction is off, so true in the parameters becomes false
        // here.
        shadowOf(engine.context.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(engine.context.packageName, !batteryOptimized)
        shadowOf(engine.context.packageManager).setAutoRevokeWhitelisted(!hibernation)
    }

    private fun startOnSetup() {
        app = AppDriver().start()
        // Waits until the setup fragment is the navigation destination before any test clicks on
        // it.
        app.waitUntil { app.destination() == R.id.setupFragment }
    }

    /**
     * Index of the pager's current page: the tests read 0 before a page's step completes and 1 or
     * 2 after it.
     */
    private fun page() = (app.view("pager") as ViewPager2).currentItem

    /**
     * Polls until the text appears in the rendered screen instead of checking once.
     */
    private fun dialogShows(text: String) = app.waitUntil { text in app.screen() }

    @Test
    fun grantingLocationGoesThroughTheDevicesPromptsToTheNextPage() {
        device(batteryOptimized = true, hibernation = true)
        startOnSetup()
        app.click("location_permission_icon_btn")
        app.answerPermissions { true }
        // The first grant brings up the explanatory dialog; its positive button (android:button1)
        // leads to a second permission request, which is also granted.
        dialogShows("on the next screen")
        app.click("android:button1")
        app.answerPermissions { true }
        // the system's battery prompt for this app, then the unused-app restrictions
        val battery = app.openedForResult().single()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        // The battery prompt must name this app as a package: URI.
        assertEquals("package:pl.teldabex.ikolx", battery.dataString)
        app.returnResult()
        dialogShows("Pause app activity if unused")
        app.click("android:button1")
        // The unused-app restrictions open the app's details screen for result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.openedForResult().single().action)
        app.returnResult()
        // The pager advances only after both system screens have returned their results.
        app.waitUntil { page() == 1 }
    }

    @Test
    fun deniedLocationShowsItsDialogAndAFailedSettingsCheckOpensItsResolution() {
        device(batteryOptimized = false, hibernation = false)
        // Makes the location-settings check fail, so the dialog's button leads to an IntentSender
        // resolution instead of the next page.
        ShadowLocationServices.settingsSatisfied = false
        startOnSetup()
        app.click("location_permission_icon_btn")
        app.answerPermissions { false }
        dialogShows("Without location access")
        app.click("android:button1")
        app.waitUntil { shadowOf(app.activity).lastIntentSenderRequest != null }
        // The pager stays on page 0 until the resolution's result comes back.
        assertEquals(0, page())
        app.returnResult()
        app.waitUntil { page() == 1 }
    }

    @Test
    fun lastStepActivatesTrackingAndLeavesForTheDashboard() {
        device(batteryOptimized = false, hibernation = false)
        startOnSetup()
        app.click("location_permission_icon_btn")
        app.answerPermissions { true }
        // With battery optimisation and hibernation already off, page 1 follows the two grants
        // with no system screens to return.
        app.click("android:button1")
        app.answerPermissions { true }
        app.waitUntil { page() == 1 }
        // Page 1 asks for the activity-recognition grant; page 2 holds the wifi switch and the
        // finish button.
        app.click("activityButton")
        app.answerPermissions { true }
        app.waitUntil { page() == 2 }
        app.click("wifiSwitch")
        app.click("finishButton")
        app.waitUntil { app.destination() == R.id.trackingFragment }

        // Reads one snapshot of the persisted preferences from the DataStore flow to check what
        // finishing stored.
        val stored = runBlocking { engine.repository.dataStore.data.first() }
        // The status is stored as the AuthStep ordinal, not as its name.
        assertEquals(AuthStep.Active.ordinal, stored[TrackingKeys.statusKey])
        assertEquals(true, stored[TrackingKeys.activityDetectionCheckboxKey])
        assertEquals(true, stored[TrackingKeys.gtwhcCheckboxKey])
        // Exactly one GTINI frame reached the server while finishing.
        assertEquals(1, engine.received("GTINI").size)
        val config = server.configuration("MOB-2001")
        // The server's configuration for the contract now has activity and wifi each enabled,
        // stored as a map with enabled set to 1.
        assertEquals(mapOf("enabled" to 1), config["activity"])
        assertEquals(mapOf("enabled" to 1), config["wifi"])
        val work = WorkManager.getInstance(engine.context)
        // Finishing enqueued both unique works.
        assertTrue(work.getWorkInfosForUniqueWork("SyncData").get().isNotEmpty())
        assertTrue(work.getWorkInfosForUniqueWork("Heartbeat").get().isNotEmpty())
    }
}
