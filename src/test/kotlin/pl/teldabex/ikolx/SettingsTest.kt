/*
 * Exercises the settings screen under Robolectric on the seeded contract MOB-2001. Most tests open
 * it from the start screen at the Login step, press a row and answer its confirm dialog, list item
 * or permission request. They then poll until the server's stored configuration, the switch and
 * the local config agree. serverConfig reads one field of one section of MOB-2001's configuration
 * on the server, so each check sees what was actually sent. tearDown restores the default night
 * mode before closing the server, because the theme test changes that static setting.
 */
package pl.teldabex.ikolx

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.datastore.preferences.core.edit
import java.lang.ref.WeakReference
import app.location.LocationUpdateFrequency
import app.tracking.AppTheme
import app.tracking.AuthStep
import app.tracking.TrackingKeys
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import pl.teldabex.ikolx.stub.ShadowActivityRecognition

/** The settings screen of a device on the seed's contract MOB-2001: each change goes to the server first. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = Server.start()
    private val engine = Engine(server)
    /**
     * Assigned by openFromStart, or directly by tests that reach settings another way.
     */
    private lateinit var app: AppDriver

    @After
    fun tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        server.close()
    }

    /** As a user gets there before tracking is on, the intro done: Start, "Settings". */
    private fun openFromStart() {
        // At the Login step the app stops at the start screen, where button2 opens settings.
        engine.activate(step = AuthStep.Login)
        app = AppDriver().start()
        app.waitUntil { app.destination() == R.id.startFragment }
        app.click("button2")
        // Reaching the destination is not enough; the wait also needs locationSwitch on screen
        // before any row is clicked.
        app.waitUntil { app.destination() == R.id.settingFragment && "locationSwitch" in app.screen() }
    }

    /**
     * !! fails the test if the server holds no configuration for MOB-2001; the field defaults to
     * enabled.
     */
    private fun serverConfig(section: String, field: String = "enabled") =
        (server.configuration("MOB-2001")!![section] as Map<*, *>)[field]

    private fun checked(name: String) = (app.view(name) as CompoundButton).isChecked

    @Test
    fun eachSwitchSendsItsSettingThroughItsConfirmOrPermission() {
        openFromStart()
        // Denied up front, so turning activity detection on has to request the permission.
        shadowOf(engine.context as android.app.Application).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION)

        // location: turning it off is confirmed, turning it on is not
        app.click("sixthLayout")
        // Button 1 confirms switching location off.
        app.pressDialogButton(1)
        app.waitUntil { serverConfig("location") == 0 && !checked("locationSwitch") }
        assertEquals(false, engine.config().isLocationServiceEnabled)
        app.click("sixthLayout")
        app.waitUntil { serverConfig("location") == 1 && checked("locationSwitch") }

        // activity detection: confirmed, then the permission; turning it off is not confirmed
        app.click("fourthLayout")
        app.pressDialogButton(1)
        // The predicate grants only the activity recognition permission.
        app.answerPermissions { it == Manifest.permission.ACTIVITY_RECOGNITION }
        app.waitUntil { serverConfig("activity") == 1 && checked("activitySwitch") }
        assertEquals(true, engine.config().isActivityRecognitionEnabled)
        app.click("fourthLayout")
        app.waitUntil { serverConfig("activity") == 0 && !checked("activitySwitch") }

        // Wi-Fi detection: turning it on is confirmed
        app.click("ninthLayout")
        app.pressDialogButton(1)
        app.waitUntil { serverConfig("wifi") == 1 && checked("wifiSwitch") }
        assertEquals(true, engine.config().isWiFiDetectionEnabled)
        app.click("ninthLayout")
        app.waitUntil { serverConfig("wifi") == 0 && !checked("wifiSwitch") }
    }

    @Test
    fun theMethodDialogSendsTheChosenMethod() {
        openFromStart()
        app.click("thirdLayout")
        // Item 2 is the on-request method, as both the server value and the label check.
        app.pressDialogItem(2)
        app.waitUntil { serverConfig("location", "frequency") == "ON_REQUEST" }
        app.waitUntil { (app.view("frequencyButton") as TextView).text == "On request" }
        assertEquals(LocationUpdateFrequency.ON_REQUEST, engine.config().locationUpdatingFrequency)
    }

    @Test
    fun decliningAConfirmChangesNothing() {
        openFromStart()
        app.click("ninthLayout")
        // Button 2 declines; settle lets anything the decline started finish before the checks.
        app.pressDialogButton(2)
        app.settle()
        // 0 is the server's value before the row was pressed, so nothing was sent.
        assertEquals(0, serverConfig("wifi"))
        assertEquals(false, checked("wifiSwitch"))
        assertEquals(false, engine.config().isWiFiDetectionEnabled)
    }

    @Test
    fun aServerErrorShowsItsMessageAndOkShowsTheStoredSettings() {
        openFromStart()
        // Changing the stored contract code makes the server answer the Wi-Fi change with the
        // not-found error.
        runBlocking { engine.repository.dataStore.edit { it[TrackingKeys.contractCodeKey] = "MOB-0000" } }
        app.click("ninthLayout")
        app.pressDialogButton(1)
        assertEquals(app.activity.getString(R.string.configuration_contract_not_found), app.dialogMessage())
        // After OK on the error, the switch and the stored flag show the previous off state.
        app.pressDialogButton(1)
        assertEquals(false, checked("wifiSwitch"))
        assertEquals(false, engine.config().isWiFiDetectionEnabled)
    }

    @Test
    fun theThemeChoiceIsStoredAndApplied() {
        openFromStart()
        // AppCompat lists the live activities in a static that Robolectric keeps from test to test: the earlier
        // tests' activities would take the new theme too
        ReflectionHelpers.getStaticField<MutableCollection<WeakReference<AppCompatDelegate>>>(
            AppCompatDelegate::class.java, "sActivityDelegates"
        ).removeAll { it.get() !== app.activity.delegate }
        app.click("eighthLayout")
        app.pressDialogItem(1)
        app.waitUntil { engine.config().selectedTheme == AppTheme.THEME_NIGHT }
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun backAfterAChangeStartsTrackingWithTheNewSettings() {
        // The default activate makes the app open on the tracking destination, so settings are
        // reached from there.
        engine.activate()
        app = AppDriver().start()
        app.waitUntil { app.destination() == R.id.trackingFragment }
        app.navController.navigate(R.id.action_tracking_to_about)
        app.waitUntil { "activitySwitch" in app.screen() }
        app.click("fourthLayout")
        app.pressDialogButton(1)
        app.waitUntil { engine.config().isActivityRecognitionEnabled }
        // Enabling the setting alone does not request activity updates; they start only after
        // going back.
        assertTrue(ShadowActivityRecognition.updates.isEmpty())

        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitUntil { ShadowActivityRecognition.updates.isNotEmpty() }
        assertEquals(R.id.trackingFragment, app.destination())
    }

    @Test
    fun thePrivacyRowOpensTheLegalPage() {
        openFromStart()
        app.click("fifthLayout")
        app.waitUntil { app.destination() == R.id.webFragment }
        assertEquals("IXPP", app.navController.currentBackStackEntry!!.arguments!!.getString("type"))
    }

    @Test
    fun theTrackerRowOpensTheAppWhenInstalledAndTheStoreOtherwise() {
        openFromStart()
        // With no tracker app installed, the row offers to get it.
        assertEquals("Get the tracker app", (app.view("titleText") as TextView).text)
        app.click("secondLayout")
        val store = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.galderia.tracker", store.dataString)

        // A launcher activity under the tracker's package makes the package manager report the app
        // as installed.
        val tracker = ComponentName("com.galderia.tracker", "com.galderia.tracker.MainActivity")
        shadowOf(engine.context.packageManager).apply {
            addActivityIfNotPresent(tracker)
            addIntentFilterForActivity(tracker, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // Back to start and into settings again, so the row is bound anew now that the package is
        // present.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitUntil { app.destination() == R.id.startFragment }
        app.click("button2")
        app.waitUntil { runCatching { app.view("titleText") }.isSuccess }
        assertEquals("Open the tracker app", (app.view("titleText") as TextView).text)
        app.click("secondLayout")
        // This time the row launches the tracker's own activity instead of the store.
        assertEquals(tracker, shadowOf(app.activity).nextStartedActivity.component)
    }
}
