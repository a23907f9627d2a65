/*
 * Walks the invitation flow through AppDriver against a local Server: from the start screen to the
 * six-box code entry, then the code lookup, the join screen and contract creation. Codes are typed
 * one character per box, pasted into the first box, or taken from a stubbed barcode scan. The
 * tests check destinations, dialog texts, the server's contracts and the stored preferences.
 * tearDown restores the shadows' static scan value and messaging token, which the tests change.
 */
package pl.teldabex.ikolx

import android.widget.EditText
import app.location.sync.DataStoreRepositoryImpl
import app.tracking.AuthStep
import app.tracking.TrackingKeys
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity
import pl.teldabex.ikolx.stub.ShadowFirebaseMessaging
import pl.teldabex.ikolx.stub.ShadowGmsBarcodeScanning

@RunWith(RobolectricTestRunner::class)
class InvitationJoinTest {
    private val server = Server.start()
    private val app = AppDriver()

    @After
    fun tearDown() {
        server.close()
        ShadowGmsBarcodeScanning.rawValue = null
        ShadowFirebaseMessaging.token = "stand-in-fcm-token"
    }

    private fun toInvitation() {
        app.start().toStart().click("button")
        app.waitUntil { app.destination() == R.id.invitationFragment }
    }

    /**
     * The boxes are named code1 to code6, so each character of a six-character code such as ABC123
     * goes into its own box.
     */
    private fun typeCode(code: String) = code.forEachIndexed { i, c -> app.type("code${i + 1}", c.toString()) }

    private fun paste(text: String) = app.paste("code1", text)

    /**
     * Once the latest dialog shows, this returns the whole screen dump, so a test can look for the
     * message among all visible texts.
     */
    private fun dialogText(): String {
        app.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return app.screen()
    }

    /**
     * Reads a snapshot of the stored preferences through the repository that the activity's view
     * model holds.
     */
    private fun preferences() = runBlocking {
        (app.activity.viewModelLazy.value.dataStoreRepository as DataStoreRepositoryImpl).dataStore.data.first()
    }

    @Test
    fun typedCodeFindsTheLocatorAndJoinCreatesTheContract() {
        toInvitation()
        typeCode("ABC123")
        app.waitUntil { app.destination() == R.id.joinFragment }
        // the lookup's progress dialog is closed
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
        app.waitUntil { (app.view("userName") as android.widget.TextView).text == "Jan Kowalski" }
        app.click("button1")
        app.waitUntil { app.destination() == R.id.setupFragment }
        assertEquals("LOC-1001", server.contracts().single()["contract_code"])
        assertEquals("LOC-1001", preferences()[TrackingKeys.contractCodeKey])
        assertEquals(AuthStep.Configuration.ordinal, preferences()[TrackingKeys.statusKey])
    }

    @Test
    fun pastedOrScannedCodeIsCheckedForLength() {
        toInvitation()
        // ABC has three characters and TOOLONG1 has eight; both get the same dialog, and only the
        // six-character ABC123 moves on to the join screen.
        paste("ABC")
        assert("This is not a valid invitation code." in dialogText())
        ShadowDialog.getLatestDialog().dismiss()
        ShadowGmsBarcodeScanning.rawValue = "TOOLONG1"
        app.click("scanButton")
        assert("This is not a valid invitation code." in dialogText())
        ShadowDialog.getLatestDialog().dismiss()
        paste("ABC123")
        app.waitUntil { app.destination() == R.id.joinFragment }
    }

    @Test
    fun serverErrorsShowTheirMessage() {
        toInvitation()
        typeCode("ZZZ999")
        assert("No contract was found for this invitation code." in dialogText())
        ShadowDialog.getLatestDialog().dismiss()
        // a device without a messaging token can't join
        ShadowFirebaseMessaging.token = null
        (1..6).forEach { ((app.view("code$it") as TextInputLayout).editText as EditText).text.clear() }
        typeCode("ABC123")
        app.waitUntil { app.destination() == R.id.joinFragment }
        app.click("button1")
        assert("The device could not be registered for notifications." in dialogText())
        assertEquals(emptyList<Any>(), server.contracts())
    }

    @Test
    fun locatorPassedToStartOpensJoinOnce() {
        app.start().toStart()
        val locator = LocatorEntity("LOC-1001", "Jan", "Kowalski", "Acme Logistics", "")
        app.navController.navigate(MainNavigationActions.startFragmentAction(locator))
        app.waitUntil { app.destination() == R.id.joinFragment }
        app.click("button")
        app.waitUntil { app.destination() == R.id.startFragment }
        // Settling gives the start screen time to open the join screen again; it must stay on
        // start, so the locator opens the join screen only once.
        app.settle()
        assertEquals(R.id.startFragment, app.destination())
    }
}
