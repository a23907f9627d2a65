/*
 * Runs the app under Robolectric with native graphics as a scripted session rather than a test
 * with assertions. It starts a Server, initialises a test WorkManager with the app component's
 * worker factory, starts AppDriver, and then reads step lines from the file named by
 * ikolx.steps.file. Each step goes through runStep, where the verb before the first colon picks
 * one of these: a driver action, a simulated device change (device), a broadcast, a location or
 * activity delivery, or a run of unique work (runWork). After every step show() appends the
 * destination, the screen text, and any new server frames, server calls and started activities to
 * one log. That log is finally written next to a screenshot under ikolx.out.dir.
 */
package pl.teldabex.ikolx

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.IntentCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import kotlinx.coroutines.runBlocking
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.EnableTrackingReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.NetworkReadyReceiver
import pl.teldabex.ikolx.stub.GoogleSignInScreen
import pl.teldabex.ikolx.stub.ShadowActivityRecognition
import pl.teldabex.ikolx.stub.ShadowGmsBarcodeScanning
import pl.teldabex.ikolx.stub.ShadowLocationServices
import pl.teldabex.ikolx.stub.TrackingServerStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * The start command (./start.sh): starts the tracking-server stand-in and the app pointed at it, runs the steps listed in the file that the system property
 * ikolx.steps.file names, prints the screen after each, and saves a screenshot. Not a test: surefire runs it
 * only when asked for by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // The output folder is target when the property is absent.
        val out = File(System.getProperty("ikolx.out.dir") ?: "target")
        // Local so it can close over the log and counters; it reads the server through the
        // nullable field, so frames and calls are skipped while that field is null.
        fun show(title: String, note: String? = null) {
            val destination = driver.destination()?.let { context.resources.getResourceEntryName(it) }
            log.append("=== ").append(title).append(" (screen: ").append(destination).append(")\n")
            note?.let { log.append(it).append('\n') }
            log.append(driver.screen()).append('\n')
            // Only entries past the count already logged are printed: with 3 frames logged and 5
            // now, drop(3) prints the last 2 and the counter becomes 5.
            server?.frames()?.drop(framesShown)?.forEach { log.append("frame received: ").append(it).append('\n') }
            framesShown = server?.frames()?.size ?: 0
            server?.calls()?.drop(callsShown)?.forEach { log.append("server: ").append(it).append('\n') }
            callsShown = server?.calls()?.size ?: 0
            // nextStartedActivity removes one intent per call and gives null when none are left,
            // which ends the sequence, so each started activity is logged once.
            generateSequence { shadowOf(context as Application).nextStartedActivity }
                .forEach { log.append("opened: ").append(describe(it)).append('\n') }
        }
        val server = Server.start()
        // The field must be set before anything reads engine, whose lazy initialiser dereferences
        // server with !!.
        this.server = server
        // The test WorkManager must exist before the app starts, so that scheduled work uses the
        // component's workers and runWork can drive it through the test driver.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setWorkerFactory(engine.component.workerFactory()).build()
        )
        driver.start()
        // Reinstalled after start because, as its doc says, each start sets the tests' plain
        // handler.
        logAppErrors()
        // Lets the first screen settle before it is logged.
        driver.settle(1000)
        show("started")
        // With no property set there are no steps; blank lines are dropped.
        val steps = System.getProperty("ikolx.steps.file")?.let { File(it).readLines() }.orEmpty().filter { it.isNotBlank() }
        for (step in steps) {
            // A failing step does not stop the run: the first line of its exception's message
            // becomes the step's note, and later steps still run.
            val note = try {
                runStep(step)
            } catch (e: Exception) {
                "step failed: " + (e.message?.lineSequence()?.first() ?: e.toString())
            }
            show(step, note)
        }
        // Screenshot and log are written once, after the last step.
        driver.screenshot(File(out, "screen.png"))
        File(out, "screen.txt").writeText(log.toString())
        println(log)
        server.close()
    }

    /**
     * One driver for the whole run; the restart step reuses it.
     */
    private val driver = AppDriver()
    private val log = StringBuilder()

    /** An app error is printed with the run (set after each start, which sets the tests' plain handler). */
    private fun logAppErrors() =
        Thread.setDefaultUncaughtExceptionHandler { _, e -> log.append("app error: ").append(e.stackTraceToString()).append('\n'); e.printStackTrace() }
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Null until start() creates the server; show, engine and the device and work steps depend on
     * it.
     */
    private var server: TrackingServerStub? = null
    /**
     * Counts of frames and calls already logged, so each show prints only new ones.
     */
    private var framesShown = 0
    private var callsShown = 0

    /** An intent the app started: `<action> <categories> <data, permissions or package>` (a chooser's intent in brackets). */
    private fun describe(intent: Intent): String = listOfNotNull(
        intent.action,
        (intent.selector ?: intent).categories?.joinToString(","),
        intent.dataString ?: intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")?.joinToString(",")
            ?: intent.`package` ?: intent.component?.packageName,
        IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent::class.java)?.let { "(" + describe(it) + ")" }
    ).joinToString(" ")

    /**
     * The user changes the device setting [setting] to [value] in the system, and the app is told as Android tells
     * it: by its broadcast, or, where Android sends none, by the user coming back to the app.
     */
    private fun device(setting: String, value: String) {
        // Any value other than on counts as off; background-data and wifi read the value
        // themselves.
        val on = value == "on"
        val power = shadowOf(context.getSystemService(PowerManager::class.java))
        when (setting) {
            "airplane" -> {
                // Airplane mode is set both in the shadow and in the system setting before the
                // broadcast, so a receiver reading either one sees the new value.
                ShadowSettings.setAirplaneMode(on)
                Settings.System.putInt(context.contentResolver, Settings.System.AIRPLANE_MODE_ON, if (on) 1 else 0)
                context.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on))
            }
            "location" -> {
                shadowOf(context.getSystemService(LocationManager::class.java)).setLocationEnabled(on)
                context.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
            }
            "location-accuracy" -> { ShadowLocationServices.settingsSatisfied = on; driver.comeBack() }
            "battery-optimisation" -> { power.setIgnoringBatteryOptimizations(context.packageName, !on); driver.comeBack() }
            "battery-saver" -> { power.setIsPowerSaveMode(on); context.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)) }
            "background-data" -> {
                // Only the value restricted enables the restriction; any other value disables it.
                shadowOf(context.getSystemService(ConnectivityManager::class.java)).setRestrictBackgroundStatus(
                    if (value == "restricted") ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
                    else ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED
                )
                context.sendBroadcast(Intent(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED))
            }
            "hibernation" -> { shadowOf(context.packageManager).setAutoRevokeWhitelisted(!on); driver.comeBack() }
            "wifi" -> context.sendBroadcast(engine.wifi(value.takeIf { it != "off" }))
            else -> error("no device setting $setting")
        }
        // Every device change settles afterwards, so the app's reaction appears in the next
        // show().
        driver.settle(2000)
    }

    /**
     * Lazy so it is built only after start() has set server; touching it earlier fails on the !!.
     */
    private val engine by lazy { Engine(server!!) }

    /** The app's own broadcasts, sent to their receivers as the app (or Android for its pending intent) sends them. */
    private val appReceivers = mapOf(
        "pl.teldabex.ikolx.data.tracking.broadcast.receiver.action.ENABLE_TRACKING" to EnableTrackingReceiver::class.java,
        "pl.teldabex.ikolx.data.tracking.broadcast.receiver.action.NETWORK_READY" to NetworkReadyReceiver::class.java
    )

    /** Runs the unique work [name] now, enqueuing it first as the app does where it isn't queued yet. */
    private fun runWork(name: String) {
        val workManager = WorkManager.getInstance(context)
        // Schedules through the app's own scheduler only when no unique work of that name exists,
        // so an already queued work is driven as the app queued it.
        if (workManager.getWorkInfosForUniqueWork(name).get().isEmpty()) runBlocking {
            val scheduler = engine.component.workSchedulerProvider.get()
            when (name) {
                "SyncData" -> scheduler.syncIfActive()
                "SyncDataOnce" -> scheduler.scheduleSyncDataOnce()
                "Location" -> scheduler.scheduleLocation(false)
                "Heartbeat" -> scheduler.scheduleHeartbeat()
                else -> error("no work $name")
            }
        }
        // The test driver exists only because start() initialised WorkManager through
        // WorkManagerTestInitHelper.
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        // The work-spec table gives each work's periodCount, used below to tell whether a periodic
        // work has already run.
        val specs = WorkManagerImpl.getInstance(context).workDatabase.workSpecDao()
        workManager.getWorkInfosForUniqueWork(name).get().forEach {
            driver.setAllConstraintsMet(it.id)
            // one run: a work that hasn't run yet waits for its initial delay, a periodic one that has for its period
            val ran = it.runAttemptCount > 0 || specs.getWorkSpec(it.id.toString())!!.periodCount > 0
            // For example, a periodic Heartbeat that has run once has periodCount 1, so its period
            // delay is met; a fresh one has 0 attempts and 0 periods, so its initial delay is met.
            if (it.periodicityInfo != null && ran) driver.setPeriodDelayMet(it.id) else driver.setInitialDelayMet(it.id)
        }
    }

    /** Runs [step]; returns what it has to say beside the screen, if anything. */
    private fun runStep(step: String): String? {
        // Splits on the first colon only, so an argument may itself contain colons; a step without
        // a colon gets an empty argument, e.g. back gives verb back, and wait:500 gives arg 500.
        val (verb, arg) = step.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "click" -> driver.click(arg)
            "back" -> { driver.activity.onBackPressedDispatcher.onBackPressed(); driver.settle() }
            "go" -> {
                // The argument is an id resource name looked up at run time; an unknown name
                // yields 0.
                driver.navController.navigate(context.resources.getIdentifier(arg, "id", context.packageName))
                driver.settle(1000)
            }
            "type" -> arg.split("=", limit = 2).let { (id, text) -> driver.type(id, text) }
            "dialog" -> driver.pressDialogButton(arg.toInt())
            "item" -> driver.pressDialogItem(arg.toInt())
            "google-signin" -> { GoogleSignInScreen.answer(driver.activity); driver.settle(2000) }
            "wait" -> driver.settle(arg.toLongOrNull() ?: 1000)
            "paste" -> arg.split("=", limit = 2).let { (id, text) -> driver.paste(id, text) }
            "scan" -> { ShadowGmsBarcodeScanning.rawValue = arg; driver.click("scanButton") }
            "grant" -> driver.answerPermissions { driver.permissionNamed(arg, it) }
            "deny" -> driver.answerPermissions { !driver.permissionNamed(arg, it) }
            "restart" -> {
                // Destroys the current activity before the same driver starts a new one, then
                // reinstalls the error handler.
                driver.controller.pause().stop().destroy()
                driver.start()
                logAppErrors()
                driver.settle(1000)
            }
            "revoke" -> {
                // A bare name such as ACCESS_FINE_LOCATION gets the android.permission prefix; a
                // name containing a dot is used as written.
                shadowOf(context as Application).denyPermissions(if ("." in arg) arg else "android.permission.$arg")
                driver.comeBack()
            }
            "result" -> { driver.returnResult(if (arg == "canceled") Activity.RESULT_CANCELED else Activity.RESULT_OK); driver.settle(1000) }
            "broadcast" -> {
                // Actions listed in appReceivers are made explicit to their receiver class; any
                // other action goes out as an implicit broadcast.
                context.sendBroadcast(Intent(arg).apply { appReceivers[arg]?.let { setClass(context, it) } })
                driver.settle(2000)
            }
            "location" -> {
                // Expects lat,lon; a missing value throws on destructuring, and a third value is
                // ignored.
                val (lat, lon) = arg.split(",").map { it.trim().toDouble() }
                // Delivered as a fused fix with accuracy 10, stamped with the current time.
                ShadowLocationServices.deliverLocation(context, Location("fused").apply {
                    latitude = lat; longitude = lon; accuracy = 10f; time = System.currentTimeMillis()
                })
                driver.settle(2000)
            }
            "activity" -> {
                val (type, transition) = arg.split(",").map { it.trim() }
                // Names map to activity type numbers and anything else must be the number itself,
                // e.g. WALKING gives 7 and 5 passes as 5; exit gives transition 1 and any other
                // value gives 0.
                val types = mapOf("IN_VEHICLE" to 0, "ON_BICYCLE" to 1, "ON_FOOT" to 2, "STILL" to 3, "WALKING" to 7, "RUNNING" to 8)
                val delivered = ShadowActivityRecognition.deliverTransition(
                    context, types[type.uppercase()] ?: type.toInt(), if (transition == "exit") 1 else 0
                )
                driver.settle(2000)
                // A count of 0 from deliverTransition becomes a note rather than a failure.
                if (delivered == 0) return "delivered to no request: the app asked for no such transition"
            }
            "work" -> { runWork(arg); driver.settle(2000) }
            "device" -> arg.split("=", limit = 2).let { (setting, value) -> device(setting, value) }
            else -> error("unknown step $step")
        }
        // null means the step adds nothing beside the screen dump.
        return null
    }
}
