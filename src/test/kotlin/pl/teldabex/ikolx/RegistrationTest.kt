/*
 * Drives the registration screen under Robolectric against a local server created for each test
 * and closed afterwards. openRegistration goes to the start screen, waits for the stored Google
 * client id, navigates to registration and fills in the e-mail and password. Each test then sets
 * the consents and submits, and checks the dialog, the navigation to setup and the request the
 * server recorded.
 */
package pl.teldabex.ikolx

import android.widget.CompoundButton
import app.tracking.AuthStep
import pl.teldabex.ikolx.presentation.main.registration.RegistrationFragment
import registration.ui.RegistrationState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    private val server = Server.start()
    private val engine = Engine(server)

    @After
    fun tearDown() = server.close()

    /** The registration screen, opened once the start screen stored the server's Google client id, filled in. */
    private fun openRegistration(email: String): AppDriver {
        val app = AppDriver().start().toStart()
        // Navigating to registration waits for this stored id, as login does.
        app.waitUntil { engine.config().googleSSOToken.isNotEmpty() }
        app.navController.navigate(R.id.registrationFragment)
        app.waitUntil { app.destination() == R.id.registrationFragment }
        app.type("email", email)
        app.type("password", "secret2")
        return app
    }

    @Test
    fun withoutTheRequiredConsentTheAgreementsErrorShowsAndNothingIsSent() {
        val app = openRegistration("new@example.com")
        // Ticks only the optional consent, so submit is pressed without the required one.
        app.click("optional")
        app.click("submit")
        assertEquals("Accept the terms of service and the privacy policy to continue.", app.dialogMessage())
        app.pressDialogButton(1)
        assertTrue(app.view("submit").isEnabled)
        // After the dialog is dismissed, submit is enabled again and no contract request has
        // reached the server.
        assertTrue(server.contracts().isEmpty())
    }

    @Test
    fun registrationCreatesTheAccountAndItsContract() {
        val app = openRegistration("new@example.com")
        // "accept all" ticks both consents
        app.click("checkBox")
        assertTrue((app.view("required") as CompoundButton).isChecked && (app.view("optional") as CompoundButton).isChecked)
        app.click("submit")
        app.waitUntil { app.destination() == R.id.setupFragment }
        val request = server.contracts().last()
        // One comparison over four fields of the recorded request: its kind, its e-mail and both
        // consent flags.
        assertEquals(listOf("registration", "new@example.com", true, true), listOf(request["kind"], request["email"], request["consents"], request["opt_in"]))
        // Polls until the stored contract code matches the one the server recorded, since the
        // config write may finish after navigation.
        app.waitUntil { engine.config().contractCode == request["contract_code"] }
        assertEquals(AuthStep.Configuration, engine.config().status)
    }

    @Test
    fun aCreatedAccountWhoseLoadingWasNeverShownStillMovesOnToSetup() {
        val app = openRegistration("new@example.com")
        // a quick answer: the screen sees only the latest state, not the loader's before it
        (app.currentFragment() as RegistrationFragment).viewModel.uiState.value = RegistrationState.Registered
        app.waitUntil { app.destination() == R.id.setupFragment }
    }

    @Test
    fun anEmailAlreadyTakenOffersTheSuggestion() {
        val app = openRegistration("user@example.com")
        // Only the required consent, which is enough to submit.
        app.click("required")
        app.click("submit")
        assertEquals("user@example.com is already registered. Use user2@example.com instead?", app.dialogMessage())
        app.pressDialogButton(1)
        app.waitUntil { app.destination() == R.id.setupFragment }
        assertEquals("user2@example.com", server.contracts().last()["email"])
    }
}
