/*
 * Opens the web screen with a document type and checks either the HTML loaded for the device's
 * language, or the server's error dialog whose OK button returns to the intro screen.
 */
package pl.teldabex.ikolx

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val server = Server.start()
    /**
     * The default locale is process-wide, so it is saved here and restored after each test to keep
     * the Polish locale from leaking into later tests.
     */
    private val locale = Locale.getDefault()

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        server.close()
    }

    /**
     * Navigates with the "type" argument and waits for the destination, because navigation does
     * not land synchronously.
     */
    private fun openLegalPage(type: String): AppDriver {
        val app = AppDriver().start()
        app.navController.navigate(R.id.webFragment, bundleOf("type" to type))
        app.waitUntil { app.destination() == R.id.webFragment }
        return app
    }

    @Test
    fun showsTheNoteOfItsTypeInTheDevicesLanguage() {
        Locale.setDefault(Locale("pl"))
        val app = openLegalPage("IXTOS")
        val webView = app.view("webView") as WebView
        // The page is loaded asynchronously, so the test waits for the first loadDataWithBaseURL
        // before reading it.
        app.waitUntil { shadowOf(webView).lastLoadDataWithBaseURL != null }
        assertEquals("<h1>Regulamin</h1><p>Korzystaj z usługi zgodnie z prawem.</p>", shadowOf(webView).lastLoadDataWithBaseURL.data)
        // The progress bar must be hidden once the content has loaded.
        assertEquals(false, app.view("webView").rootView.findViewById<View>(R.id.mobileProgressbar).isShown)
    }

    @Test
    fun anUnknownTypeShowsTheServersMessageAndOkLeaves() {
        val app = openLegalPage("NOPE")
        app.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("This document is not available.", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // button1 is the dialog's positive button.
        dialog.findViewById<View>(android.R.id.button1).performClick()
        app.waitUntil { app.destination() == R.id.introFragment }
    }
}
