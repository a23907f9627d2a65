package pl.teldabex.ikolx

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.graphics.Rect
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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
