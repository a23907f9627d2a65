package pl.teldabex.ikolx

import android.provider.Settings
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
    fun theTrackerInfoPageShowsItsNoteAndItsButtonOpensTheAppsSettings() {
        val app = AppDriver().start()
        IntroStorePage().show(app.currentFragment()!!.childFragmentManager, "TrackerInfo")
        app.settle()
        assertEquals("The tracker app shows the positions this phone sends.", (app.view("note") as TextView).text.toString())

        app.click("button")
        val intent = shadowOf(app.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:pl.teldabex.ikolx", intent.dataString)
    }
}
