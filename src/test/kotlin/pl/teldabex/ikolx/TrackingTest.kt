/*
 * Exercises the tracking dashboard of an already activated device under Robolectric. setUp
 * activates the device through Engine and sets the shadows for background location, battery
 * optimisation and unused-app restrictions, so the dashboard starts with no problems. Each test
 * may change the server's configuration with serverConfig before startOnDashboard, then drives
 * buttons, problem rows and menus. It checks the status text, the server's stored configuration,
 * the location and activity update requests held by the shadows, and the scheduled work.
 * eachProblemShowsItsMessageAndItsFix runs a table of Problem entries in order; each is caused,
 * shown, fixed and cleared before the next.
 */
package pl.teldabex.ikolx

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.PowerManager
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di.NetworkModule
import app.onboarding.BackgroundLocationFragment
import app.onboarding.BatterySaverFragment
import app.onboarding.LocationDisabledFragment
import app.onboarding.BackgroundDataFragment
import app.onboarding.UnusedAppRestrictionsFragment
import app.tracking.AuthStep
import configuration.ConfigurationRepository
import configuration.modifyMobileLocatorConfiguration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.BootCompletedReceiver
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.stub.ShadowActivityRecognition
import pl.teldabex.ikolx.stub.ShadowLocationServices

/** The tracking screen of an active device: its state and problems, their fixes, tracking on and off, its menu. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    /**
     * A fresh server per test instance, closed in tearDown.
     */
    private val server = Server.start()
    private val engine = Engine(server)
    private lateinit var app: AppDriver

    @Before
    fun setUp() {
        // Activation must come before the app starts, since startOnDashboard expects the tracking
        // fragment at once.
        engine.activate()
        // what setup leaves on the device besides: location in the background, no battery optimisation or pausing
        shadowOf(engine.context as Application).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(engine.context.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(engine.context.packageName, true)
        shadowOf(engine.context.packageManager).setAutoRevokeWhitelisted(true)
    }

    @After
    fun tearDown() = server.close()

    /** The device's configuration changed on the server (by the customer, or another device). */
    private fun serverConfig(location: Boolean? = null, activity: Boolean? = null) = runBlocking {
        // Uses the app's own network factories and repository, so the change goes through the same
        // API the app calls.
        val api = NetworkModule.configurationApi(NetworkModule.retrofit(NetworkModule.gson(), NetworkModule.okHttpClient()))
        // Fields left null are passed as null; e.g. serverConfig(location = false) sends location
        // false with activity null.
        ConfigurationRepository(api).modifyMobileLocatorConfiguration(
            ModifyMobileLocatorConfigurationRequest("MOB-2001", location, null, activity, null)
        ).first()
    }

    /**
     * Fails with a cast error if the id names a view that is not a TextView.
     */
    private fun text(id: String) = (app.view(id) as TextView).text.toString()

    private fun string(id: Int) = engine.context.getString(id)

    /** Starts on the dashboard, once the server's configuration (its customer) is stored. */
    private fun startOnDashboard() {
        app = AppDriver().start()
        // Checked at once, not awaited: an active device's first destination is the tracking
        // fragment.
        assertEquals(R.id.trackingFragment, app.destination())
        // The customer name appears only once the server's configuration has been fetched and
        // stored.
        app.waitUntil { "user@example.com" in app.screen() }
    }

    /**
     * The tests treat the tracking status text as the state with no problem.
     */
    private fun showsTracking() = app.waitUntil { text("tvStatus") == string(R.string.main_tracking_status_tracking) }

    @Test
    fun activeDeviceStartsOnTheDashboardWithTheServersCustomer() {
        // Sets the device maker so that the maker's row and info dialog appear.
        ShadowBuild.setManufacturer("Xiaomi")
        startOnDashboard()
        showsTracking()
        assertEquals("Customer: user@example.com", text("customerName"))
        assertEquals("user@example.com", engine.config().customerName)
        // While tracking runs, only the off button is enabled.
        assertFalse(app.view("btnTurnTrackingOn").isEnabled)
        assertTrue(app.view("btnTurnTrackingOff").isEnabled)
        // the maker's row and its information
        assertEquals(string(R.string.main_tracking_more_info_xiaomi), text("tvLabel"))
        app.click("imageInfo")
        assertEquals(string(R.string.main_tracking_info_xiaomi), app.dialogMessage())
    }

    @Test
    fun trackingOffShowsTheServiceDisabledStateAndTheStartDialogTurnsItOn() {
        serverConfig(location = false)
        // Tracking is off both on the server and locally before start, so the dashboard opens with
        // the off dialog.
        runBlocking { engine.repository.setTracking(false) }
        startOnDashboard()
        assertEquals(string(R.string.main_tracking_off_dialog), app.dialogMessage())
        assertEquals(string(R.string.main_tracking_service_disabled), text("tvStatus"))
        assertTrue(app.view("btnTurnTrackingOn").isEnabled)
        assertFalse(app.view("btnTurnTrackingOff").isEnabled)

        // Button 1 of that dialog turns tracking on, which writes enabled 1 with frequency
        // STANDARD to the server.
        app.pressDialogButton(1)
        app.waitUntil { server.configuration("MOB-2001")!!["location"] == mapOf("enabled" to 1, "frequency" to "STANDARD") }
        showsTracking()
        // Turning on registers location updates with the shadow.
        assertTrue(ShadowLocationServices.updates.isNotEmpty())
    }

    @Test
    fun turningTrackingOffAndOnReachesTheServerAndStopsAndStartsTracking() {
        serverConfig(activity = true)
        startOnDashboard()
        showsTracking()

        app.click("btnTurnTrackingOff")
        app.waitUntil { text("tvStatus") == string(R.string.main_tracking_service_disabled) }
        // Turning off sets enabled to 0 in the server's location configuration, clears the local
        // location flag and removes both the location and the activity update requests.
        assertEquals(0, (server.configuration("MOB-2001")!!["location"] as Map<*, *>)["enabled"])
        assertFalse(engine.config().isLocationServiceEnabled)
        assertTrue(ShadowLocationServices.updates.isEmpty())
        assertTrue(ShadowActivityRecognition.updates.isEmpty())

        // turning on asks for the location permissions first (the precise one was taken back); the grant turns
        // tracking on
        shadowOf(engine.context as Application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.click("btnTurnTrackingOn")
        app.answerPermissions { true }
        showsTracking()
        assertEquals(1, (server.configuration("MOB-2001")!!["location"] as Map<*, *>)["enabled"])
        assertTrue(ShadowLocationServices.updates.isNotEmpty())
        // Activity updates return as well; activity was enabled on the server at the start of this
        // test.
        assertTrue(ShadowActivityRecognition.updates.isNotEmpty())
    }

    @Test
    fun refusedBackgroundLocationKeepsItsFixPageOpen() {
        startOnDashboard()
        showsTracking()
        shadowOf(engine.context as Application).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Revoking alone changes nothing on screen; comeBack makes the app recheck, as when the
        // user returns to it.
        app.comeBack()
        app.waitUntil { "#tvProblem" in app.screen() }
        app.click("tvProblem")
        app.answerPermissions { false }
        // After the refusal, the background-location fix page is still among the current
        // fragment's children.
        assertTrue(app.currentFragment()!!.childFragmentManager.fragments.any { it is BackgroundLocationFragment })
    }

    @Test
    fun serverErrorShowsItsDialog() {
        startOnDashboard()
        showsTracking()
        // Saving a different contract id makes the turn-off request end in the contract-not-found
        // dialog.
        runBlocking { engine.repository.saveContractId("MOB-0000") }
        app.click("btnTurnTrackingOff")
        assertEquals(string(R.string.configuration_contract_not_found), app.dialogMessage())
        // Only the error dialog is showing.
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().count { it.isShowing })
        app.pressDialogButton(1)
        showsTracking()
        // The failed turn-off leaves tracking enabled locally.
        assertTrue(engine.config().isLocationServiceEnabled)
    }

    @Test
    fun powerSaveBroadcastRefreshesTheState() {
        startOnDashboard()
        showsTracking()
        // The mode is set before the broadcast, so the app reads the new value when it reacts.
        shadowOf(engine.context.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        engine.context.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        app.waitUntil { "#tvProblem" in app.screen() }
        assertEquals(string(R.string.main_tracking_warning_battery_saving_enabled), text("tvProblem"))
        // While a problem is shown, the status reads the warning header instead of tracking.
        assertEquals(string(R.string.main_tracking_warning_header), text("tvStatus"))
    }

    /** A problem the resolver checks: how the device gets it, its message, and what its button opens and fixes. */
    private class Problem(val message: Int, val cause: () -> Unit, val fix: () -> Unit)

    @Test
    fun eachProblemShowsItsMessageAndItsFix() {
        serverConfig(activity = true)
        startOnDashboard()
        showsTracking()
        val application = shadowOf(engine.context as Application)
        /**
         * Builds a fix for problems solved on a fix page: it waits for that page among the current
         * fragment's children, undoes the cause, then dismisses every dialog fragment there so the
         * next problem starts clean.
         */
        fun page(type: Class<out DialogFragment>, undo: () -> Unit): () -> Unit = {
            val fragment = app.currentFragment()!!
            app.waitUntil { fragment.childFragmentManager.fragments.any { type.isInstance(it) } }
            undo()
            fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        }
        /**
         * Checks the exact permissions the row requested, in order, then grants them; both
         * location-permission problems expect fine and coarse together.
         */
        fun permission(vararg permissions: String): () -> Unit = {
            assertEquals(permissions.toList(), shadowOf(app.activity).lastRequestedPermission.requestedPermissions.toList())
            app.answerPermissions { true }
        }
        /**
         * Expects the row to have opened a system screen for result with the given action, then
         * returns its result.
         */
        fun screen(action: String): () -> Unit = {
            assertEquals(action, app.openedForResult().last().action)
            app.returnResult()
        }
        val locationManager = shadowOf(engine.context.getSystemService(LocationManager::class.java))
        val connectivity = shadowOf(engine.context.getSystemService(ConnectivityManager::class.java))
        val power = shadowOf(engine.context.getSystemService(PowerManager::class.java))
        /**
         * Each problem is caused, fixed and cleared before the next one, so each message is
         * checked on its own.
         */
        val problems = listOf(
            Problem(R.string.main_tracking_warning_phone_location_disabled, { locationManager.setLocationEnabled(false) },
                page(LocationDisabledFragment::class.java) { locationManager.setLocationEnabled(true) }),
            Problem(R.string.main_tracking_warning_coarse_location_permission_missing,
                { application.denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION) },
                permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)),
            Problem(R.string.main_tracking_warning_fine_location_permission_missing,
                { application.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION) },
                permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)),
            Problem(R.string.main_tracking_warning_background_location_permission_missing,
                { application.denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION) },
                permission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)),
            Problem(R.string.main_tracking_warning_settings_unsatisfied, { ShadowLocationServices.settingsSatisfied = false }, {
                // The unsatisfied-settings problem goes through an IntentSender request, which is
                // completed by returning its result.
                app.waitUntil { shadowOf(app.activity).lastIntentSenderRequest != null }
                app.returnResult()
            }),
            Problem(R.string.main_tracking_warning_battery_optimizations_active,
                { power.setIgnoringBatteryOptimizations(engine.context.packageName, false) },
                screen(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)),
            Problem(R.string.main_tracking_warning_unused_apps, { shadowOf(engine.context.packageManager).setAutoRevokeWhitelisted(false) },
                page(UnusedAppRestrictionsFragment::class.java) { shadowOf(engine.context.packageManager).setAutoRevokeWhitelisted(true) }),
            Problem(R.string.main_tracking_warning_battery_saving_enabled, { power.setIsPowerSaveMode(true) },
                page(BatterySaverFragment::class.java) { power.setIsPowerSaveMode(false) }),
            Problem(R.string.main_tracking_warning_background_data_restricted,
                { connectivity.setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) },
                page(BackgroundDataFragment::class.java) {
                    connectivity.setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED)
                }),
            Problem(R.string.main_tracking_warning_activity_recognition_permission_missing,
                { application.denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION) },
                permission(Manifest.permission.ACTIVITY_RECOGNITION)),
        )
        for (problem in problems) {
            // cause() changes only the shadows; comeBack makes the app recheck them.
            problem.cause()
            app.comeBack()
            app.waitUntil { "#tvProblem" in app.screen() }
            assertEquals(string(problem.message), text("tvProblem"))
            // Clicking the problem row starts the fix the table expects.
            app.click("tvProblem")
            problem.fix()
            // A second comeBack rechecks after the fix, and showsTracking confirms no problem
            // remains.
            app.comeBack()
            showsTracking()
        }
    }

    @Test
    fun syncSendsTheQueuedFramesAndVelocitySendsAFreshLocation() {
        startOnDashboard()
        showsTracking()
        // a heartbeat waits in the queue for the sync
        runBlocking { engine.component.createDiagnosticsFrameSender().sendDiagnostics(DiagnosticsSendReason.HEARTBEAT) }
        assertTrue(engine.received("GTDGN").isEmpty())
        app.click("btnSync")
        app.waitUntil { engine.received("GTDGN").size == 1 }
        // Sync is done when the queue is empty and the sync button is enabled again.
        app.waitUntil { runBlocking { engine.frames.peekQueuedItem() } == null && app.view("btnSync").isEnabled }

        // The shadow's location is what the velocity button sends.
        ShadowLocationServices.location = Location("fused").apply { latitude = 50.0614; longitude = 19.9366; speed = 12.5f; time = 5_000 }
        app.click("btnVelocity")
        app.waitUntil { engine.received("GTFRI").isNotEmpty() }
        // The frame carries the coordinates with six decimals.
        assertTrue(engine.received("GTFRI").single().contains(",50.061400,19.936600,"))
        // The sent location is also stored as the last location, keeping its time of 5000.
        assertEquals(5_000L, engine.config().lastLocation.time)
    }

    @Test
    fun menuOpensTheSettingsAndSignsOut() {
        startOnDashboard()
        showsTracking()
        app.click("menu_tracking_about")
        app.waitUntil { app.destination() == R.id.settingFragment }
        // Leaves settings by popping the back stack directly.
        app.navController.popBackStack()
        app.waitUntil { app.destination() == R.id.trackingFragment }

        // tracking runs (as after a restart: its receivers and periodic sync) until the sign-out stops it
        engine.broadcast(Intent(Intent.ACTION_BOOT_COMPLETED), BootCompletedReceiver::class.java)
        val workManager = WorkManager.getInstance(engine.context)
        // Schedules the periodic SyncData work the way the app does for an active device.
        runBlocking { engine.component.workSchedulerProvider.get().syncIfActive() }
        // Waits for location updates so that the sign-out has tracking to stop.
        engine.waitUntil { ShadowLocationServices.updates.isNotEmpty() }
        app.click("menu_item_sign_out")
        app.waitUntil { app.destination() == R.id.startFragment }
        // Sign-out must set the status to Login, drop the location updates and cancel every
        // SyncData work.
        engine.waitUntil {
            engine.config().status == AuthStep.Login && ShadowLocationServices.updates.isEmpty() &&
                workManager.getWorkInfosForUniqueWork("SyncData").get().all { it.state == WorkInfo.State.CANCELLED }
        }
        // The contract code is cleared, but the IMEI survives sign-out.
        assertNull(engine.config().contractCode)
        assertEquals(Engine.IMEI, engine.config().imei)
        // signed out, the app reports nothing
        engine.context.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        app.settle(1000)
        assertEquals(emptyList<String>(), engine.received("GTDGN"))
    }
}
