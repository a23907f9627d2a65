package pl.teldabex.ikolx

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.graphics.Rect
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import pl.teldabex.ikolx.presentation.main.MainActivity

/**
 * Drives the app the way a user does, for the tests and the start command: starts MainActivity, waits for
 * the app's background work, finds views by id name, and prints the visible screen.
 */
class AppDriver {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    fun start(): AppDriver {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Robolectric leaves the activity's window hidden; shown as the window manager shows it on a device, its
        // views and drawables see it (the loading animations run only while visible)
        val root = ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView, "getViewRootImpl")
        ReflectionHelpers.callInstanceMethod<Any>(root, "dispatchAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        waitUntil { currentFragment() != null }
        return this
    }

    /** Runs the main looper until [condition] holds, giving background threads time; fails after 10 s. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting; screen:\n" + screen() }
            Thread.sleep(20)
        }
    }

    /** Lets pending work settle: the main looper and whatever background work it waits for. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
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
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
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
        dialog()!!.findViewById<View>(id).performClick()
        settle()
    }

    /** Taps item [index] (from 0) of the shown dialog's list. */
    fun pressDialogItem(index: Int) {
        val list = dialog()!!.window!!.decorView.findList()
        list.performItemClick(list.getChildAt(index), index, list.adapter.getItemId(index))
        settle()
    }

    private fun View.findList(): ListView = this as? ListView
        ?: (0 until (this as ViewGroup).childCount).firstNotNullOf { runCatching { getChildAt(it).findList() }.getOrNull() }

    /**
     * Destinations whose screen is not in the build yet (setup) open as a blank screen, so that a run can reach
     * them; the setup work brings the screen in.
     */
    fun blankMissingScreens() {
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = try {
                super.instantiate(classLoader, className)
            } catch (e: Fragment.InstantiationException) {
                Fragment()
            }
        }
    }

    /** From a fresh install: through the intro's three pages to the start screen. */
    fun toStart(): AppDriver {
        waitUntil { destination() == R.id.introFragment }
        repeat(3) { click("button") }
        waitUntil { destination() == R.id.startFragment }
        return this
    }

    /** The visible screen: one line per shown view that has an id or a text, indented by depth. */
    fun screen(): String = buildString {
        roots().forEach { root ->
            appendLine("[${root.rootView.javaClass.simpleName} of ${if (root == activity.window.decorView) "activity" else "dialog"}]")
            dump(root, 0, this)
        }
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        val name = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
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

    /** Saves what the activity's window shows as a PNG. */
    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
