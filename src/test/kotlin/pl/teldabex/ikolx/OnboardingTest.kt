/*
 * Shows IntroStorePage as a dialog over the current fragment and checks its note text and the
 * intent its button starts. The screen is settled before the note is read, and the started intent
 * is taken from the activity's Robolectric shadow.
 */
package pl.teldabex.ikolx

import android.content.Intent
import android.widget.TextView
import app.onboarding2.IntroStorePage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val server = Server.start()

    @After
    fun tearDown() = server.close()

    @Test
    fun theTrackerInfoPageShowsItsNoteAndItsButtonOpensTheTrackersStorePage() {
        val app = AppDriver().start()
        IntroStorePage().show(app.currentFragment()!!.childFragmentManager, "TrackerInfo")
        app.settle()
        assertEquals("The tracker app shows the positions this phone sends.", (app.view("note") as TextView).text.toString())

        app.click("button")
        val intent = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.galderia.tracker", intent.dataString)
        // The package pins the intent to the Play Store app, not to any handler of the URL.
        assertEquals("com.android.vending", intent.`package`)
    }
}
