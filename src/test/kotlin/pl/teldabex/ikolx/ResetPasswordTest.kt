/*
 * Opens the password reset screen by navigating to it with an identifier argument, as login does.
 * Tests check the code the server issued and the error dialogs. Dialogs are found in Robolectric's
 * list of shown dialogs, keeping only those still showing that have a message view.
 */
package pl.teldabex.ikolx

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest {
    private val server = Server.start()

    @After
    fun tearDown() = server.close()

    /** The reset screen as the login screen opens it, with the e-mail typed there. */
    private fun openResetScreen(identifier: String): AppDriver {
        val app = AppDriver().start()
        app.navController.navigate(R.id.resetPasswordFragment, bundleOf("identifier" to identifier))
        app.waitUntil { app.destination() == R.id.resetPasswordFragment }
        return app
    }

    /**
     * Dismissed dialogs stay in ShadowDialog's list, hence the isShowing check; the last matching
     * dialog is the newest.
     */
    private fun shownDialog(): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null }

    /**
     * Polls until such a dialog is showing, then reads its message text.
     */
    private fun AppDriver.dialogMessage(): String {
        waitUntil { shownDialog() != null }
        return shownDialog()!!.findViewById<TextView>(android.R.id.message).text.toString()
    }

    private fun AppDriver.pressOk() {
        // button1 is the dialog's positive button; settle follows so the next step sees the screen
        // after the click.
        shownDialog()!!.findViewById<View>(android.R.id.button1).performClick()
        settle()
    }

    @Test
    fun aResetCodeIsIssuedForAKnownAccountAndShownInPlace() {
        val app = openResetScreen("user@example.com")
        app.click("buttonGo")
        // app.view throws until identifierView exists, so runCatching turns its appearance into a
        // condition to poll.
        app.waitUntil { runCatching { app.view("identifierView") }.isSuccess }
        assertEquals("user@example.com", (app.view("identifierView") as TextView).text.toString())
        // Once the identifier is shown in place, its input layout is gone.
        assertEquals(View.GONE, app.activity.findViewById<View>(R.id.tilIdentifier).visibility)
        assertEquals(listOf("user@example.com"), server.resetCodesIssued())
    }

    @Test
    fun anEmptyFieldAndTheServersRefusalEachShowTheirDialog() {
        // An empty identifier must be refused on the device with a dialog.
        val app = openResetScreen("")
        app.click("buttonGo")
        assertEquals("Enter your e-mail address.", app.dialogMessage())
        app.pressOk()

        (app.view("tilIdentifier") as TextInputLayout).editText!!.setText("nobody@example.com")
        app.click("buttonGo")
        assertEquals("No account uses this e-mail address.", app.dialogMessage())
        app.pressOk()
        assertTrue(app.view("buttonGo").isEnabled)
        // Neither attempt issued a code on the server.
        assertTrue(server.resetCodesIssued().isEmpty())
    }
}
