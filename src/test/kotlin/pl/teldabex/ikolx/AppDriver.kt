package pl.teldabex.ikolx

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.app.Dialog
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.graphics.Rect
import android.os.PowerManager
import android.provider.Settings
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.shadows.ShadowActivity
import pl.teldabex.ikolx.presentation.main.MainActivity
import pl.teldabex.ikolx.stub.ShadowLocationServices

/**
 * Starts Firebase as its init provider does in the app's process (Robolectric doesn't run it), once. Firebase
 * sessions' service, which the manifest declares, is bound as Android binds it: to the binder of the service's own
 * onBind. An app error is printed, not handed to the crash reporter's handler.
 */
fun startFirebase(context: Context) {
    if (FirebaseApp.getApps(context).isEmpty()) {
        // the library's own service, internal to its Kotlin module
        val sessions = ComponentName(context, "com.google.firebase.sessions.SessionLifecycleService")
        val service = Robolectric.setupService(Class.forName(sessions.className).asSubclass(Service::class.java))
        shadowOf(context.applicationContext as Application)
            .setComponentNameAndServiceForBindService(sessions, service.onBind(Intent().setComponent(sessions)))
        FirebaseApp.initializeApp(context)
    }
    Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
}

/**
 * Drives the app the way a user does, for the tests and the start command: starts MainActivity, waits for
 * the app's background work, finds views by id name, and prints the visible screen.
 */
class AppDriver {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    fun start(): AppDriver {
        startFirebase(ApplicationProvider.getApplicationContext())
        controller = Robolectric.buildActivity(MainActivity::class.java)
        controller.get().supportFragmentManager.fragmentFactory = NotYetBuilt()
        controller.setup()
        // Robolectric leaves the activity's window hidden; shown as the window manager shows it on a device, its
        // views and drawables see it (the loading animations run only while visible)
        val root = ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView, "getViewRootImpl")
        ReflectionHelpers.callInstanceMethod<Any>(root, "dispatchAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        waitUntil { currentFragment() != null }
        return this
    }

    /**
     * Runs the main looper, its clock keeping up with real time, until [condition] holds, giving background threads
     * time; fails after 10 s.
     */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting; screen:\n" + screen() }
            Thread.sleep(20)
        }
    }

    /** Lets pending work settle: the main looper (its clock keeping up with real time) and the background work it waits for. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    val navController get() =
        (activity.supportFragmentManager.findFragmentById(R.id.mainHostFragment) as NavHostFragment).navController

    fun currentFragment(): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.mainHostFragment)
            ?.childFragmentManager?.primaryNavigationFragment

    fun destination(): Int? = navController.currentDestination?.id

    fun roots(): List<View> = listOf(activity.window.decorView) +
        org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    /** The visible view with the id name [name], in the top-most window that has one. */
    fun view(name: String): View {
        val id = if (name.startsWith("android:")) activity.resources.getIdentifier(name.removePrefix("android:"), "id", "android")
        else activity.resources.getIdentifier(name, "id", activity.packageName)
        check(id != 0) { "no id $name" }
        return roots().reversed().firstNotNullOfOrNull { root -> root.findViewById<View>(id)?.takeIf { it.isShown } }
            ?: error("no visible view $name; screen:\n" + screen())
    }

    fun click(name: String) {
        val view = view(name)
        check(view.isEnabled) { "$name is disabled" }
        view.performClick()
        settle()
    }

    /** Types [text] into the field with the id name [name] (an EditText, or a TextInputLayout's field). */
    fun type(name: String, text: String) {
        val view = view(name)
        val field = (view as? com.google.android.material.textfield.TextInputLayout)?.editText ?: view as android.widget.EditText
        field.setText(text)
        settle()
    }

    /** The top-most shown dialog. */
    fun dialog(): Dialog? = org.robolectric.shadows.ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** Waits for a dialog with a message, and returns the message. */
    fun dialogMessage(): String {
        waitUntil { dialog()?.findViewById<TextView>(android.R.id.message) != null }
        return dialog()!!.findViewById<TextView>(android.R.id.message).text.toString()
    }

    /** Presses the shown dialog's button [which]: 1 positive, 2 negative, 3 neutral. */
    fun pressDialogButton(which: Int) {
        val id = listOf(android.R.id.button1, android.R.id.button2, android.R.id.button3)[which - 1]
        val button = checkNotNull(dialog()) { "no dialog open" }.findViewById<View>(id)
        check(button != null && button.isShown) { "the dialog has no button $which" }
        button.performClick()
        settle()
    }

    /** Taps item [index] (from 0) of the shown dialog's list. */
    fun pressDialogItem(index: Int) {
        val list = checkNotNull(dialog()) { "no dialog open" }.window!!.decorView.findList()
        list.performItemClick(list.getChildAt(index), index, list.adapter.getItemId(index))
        settle()
    }

    private fun View.findList(): ListView = this as? ListView
        ?: (0 until (this as ViewGroup).childCount).firstNotNullOf { runCatching { getChildAt(it).findList() }.getOrNull() }

    /** Pastes [text] into the field with the id name [name] (an EditText, or a TextInputLayout's field), as from the clipboard. */
    fun paste(name: String, text: String) {
        val view = view(name)
        val field = (view as? com.google.android.material.textfield.TextInputLayout)?.editText ?: view
        ViewCompat.performReceiveContent(
            field, ContentInfoCompat.Builder(ClipData.newPlainText("code", text), ContentInfoCompat.SOURCE_CLIPBOARD).build()
        )
        settle()
    }

    private var answeredPermissions: ShadowActivity.PermissionsRequest? = null
    private var answeredSender: ShadowActivity.IntentSenderRequest? = null
    private val pendingResults = ArrayDeque<ShadowActivity.IntentForResult>()

    /**
     * The screens the app opened for a result that haven't returned yet, first the oldest; the permission dialogs, and
     * the screens opened with no result asked for (request code -1), aside.
     */
    fun openedForResult(): List<Intent> {
        while (true) {
            val next = shadowOf(activity).nextStartedActivityForResult ?: break
            if (next.requestCode >= 0 && next.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS") pendingResults.add(next)
        }
        return pendingResults.map { it.intent }
    }

    /**
     * Answers the runtime-permission dialog the app opened last, as the user does: the permissions [granted]
     * picks are granted, the rest of the request denied.
     */
    fun answerPermissions(granted: (String) -> Boolean) {
        waitUntil { shadowOf(activity).lastRequestedPermission.let { it != null && it !== answeredPermissions } }
        val request = shadowOf(activity).lastRequestedPermission
        answeredPermissions = request
        val results = request.requestedPermissions.map(granted)
        val application = shadowOf(activity.application)
        request.requestedPermissions.forEachIndexed { i, permission ->
            if (results[i]) application.grantPermissions(permission) else application.denyPermissions(permission)
        }
        // the permission dialog is an activity over the app's: the app's pauses while it shows, resumes after
        controller.pause()
        // through the activity's own result path, which also ends its pending permission request
        shadowOf(activity).internalCallDispatchActivityResult(
            "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
            Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra(
                    "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                    results.map { if (it) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray()
                )
        )
        controller.resume()
        settle()
    }

    /** [name] "all", or a permission by its full or short name (ACCESS_FINE_LOCATION), picks [permission]. */
    fun permissionNamed(name: String, permission: String) = name == "all" || permission == name || permission == "android.permission.$name"

    /** The screen the app opened for a result (a system settings page, a settings resolution) returns with [resultCode]. */
    fun returnResult(resultCode: Int = Activity.RESULT_OK) {
        val shadow = shadowOf(activity)
        openedForResult()
        val started = pendingResults.removeFirstOrNull()
        val requestCode = if (started != null) started.requestCode else {
            val sender = shadow.lastIntentSenderRequest
            check(sender != null && sender !== answeredSender) { "no screen opened for a result; screen:\n" + screen() }
            answeredSender = sender
            sender.requestCode
        }
        // answered OK, the system did what its screen was opened for: exempted the app from battery optimisation,
        // turned off the pausing of unused apps (the app's details page), or changed the location settings
        if (resultCode == Activity.RESULT_OK) when (started?.intent?.action ?: "resolution") {
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS ->
                shadowOf(activity.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(activity.packageName, true)
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS -> shadowOf(activity.packageManager).setAutoRevokeWhitelisted(true)
            Settings.ACTION_LOCATION_SOURCE_SETTINGS, "resolution" -> ShadowLocationServices.settingsSatisfied = true
        }
        // the opened screen covered the app's (a settings page all of it, a resolution dialog in part), which starts
        // again when it returns
        controller.pause()
        if (started != null) controller.stop().restart()
        shadow.callOnActivityResult(requestCode, resultCode, null)
        controller.resume()
        settle()
    }

    /** The app comes back to the front (after the user changed something in the system's settings). */
    fun comeBack() {
        controller.pause().stop()
        controller.restart().resume()
        settle()
    }

    /** From a fresh install: through the intro's three pages to the start screen. */
    fun toStart(): AppDriver {
        waitUntil { destination() == R.id.introFragment }
        repeat(3) { click("button") }
        waitUntil { destination() == R.id.startFragment }
        return this
    }

    /** The visible screen: one line per shown view that has an id or a text (a WebView's: the HTML loaded), indented by depth. */
    fun screen(): String = buildString {
        roots().forEach { root ->
            appendLine("[${root.rootView.javaClass.simpleName} of ${if (root == activity.window.decorView) "activity" else "dialog"}]")
            dump(root, 0, this)
        }
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        // Robolectric's WebView takes no room: shown is enough
        if (!view.isShown || view !is WebView && !view.getGlobalVisibleRect(Rect())) return
        val name = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = ((view as? TextView)?.text ?: (view as? WebView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data })
            ?.toString()?.takeIf { it.isNotEmpty() }
        if (name != null || text != null) {
            out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
            if (name != null) out.append(" #").append(name)
            if (text != null) out.append(" \"").append(text.replace("\n", "\\n")).append('"')
            if (view is CompoundButton) out.append(if (view.isChecked) " [checked]" else " [unchecked]")
            if (!view.isEnabled) out.append(" [disabled]")
            out.append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
    }

    /** Screens not in the build yet (their class is missing) open as an empty page, so a run can reach their destination. */
    private class NotYetBuilt : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment = try {
            super.instantiate(classLoader, className)
        } catch (e: Fragment.InstantiationException) {
            if (e.cause !is ClassNotFoundException) throw e
            Fragment()
        }
    }

    /** Saves what the activity's window shows as a PNG. */
    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
