/*
 * Drives the login screen end to end under Robolectric and checks what each sign-in path sends and
 * where the app ends up. Each test builds an AppDriver, reaches the login destination through
 * openLogin, and acts through signIn or direct clicks. It then waits for the setup destination and
 * reads the last contract request the server recorded. JUnit creates a new instance for every
 * test, so each test gets its own server and Engine. The server is closed after each test, so
 * requests recorded by one test never reach another test's assertions.
 */
package pl.teldabex.ikolx

import android.widget.TextView
import app.presentation.main.login.LoginFragment
import app.presentation.main.login.LoginSuccessState
import app.tracking.AuthStep
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.teldabex.ikolx.stub.GoogleSignInScreen

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Started when the instance is built, before any AppDriver, so the system properties
     * Server.start sets are already in place when the app starts.
     */
    private val server = Server.start()
    private val engine = Engine(server)

    @After
    fun tearDown() = server.close()

    /** The login screen, opened once the start screen stored the server's Google client id. */
    private fun AppDriver.openLogin(imei: String? = Engine.IMEI): AppDriver {
        // Only the intro destination needs the detour through toStart; from any other destination,
        // such as setup after an earlier sign-in in the same test, this goes straight on to the
        // wait and the navigation.
        if (destination() == R.id.introFragment) toStart()
        waitUntil { engine.config().googleSSOToken.isNotEmpty() }
        // With null nothing is saved and whatever IMEI the config already holds stays; the default
        // saves Engine.IMEI before navigating.
        imei?.let { runBlocking { engine.repository.saveImei(it) } }
        navController.navigate(R.id.loginFragment)
        waitUntil { destination() == R.id.loginFragment }
        return this
    }

    /**
     * Fills the layouts named emailLayout and passwordLayout and presses signInButton; every
     * caller then waits for the outcome itself, either a destination or a dialog.
     */
    private fun AppDriver.signIn(email: String, password: String) {
        type("emailLayout", email)
        type("passwordLayout", password)
        click("signInButton")
    }

    /**
     * The newest contract request the server recorded; last() throws when none was recorded, so
     * call it only after the flow has sent one.
     */
    private fun lastRequest() = server.contracts().last()

    @Test
    fun signingInWithEmailAndPasswordCreatesTheContractAndStoresIt() {
        // A copy-on-write list, because publish may run on OkHttp's threads while the test thread
        // reads the list.
        val log = CopyOnWriteArrayList<String>()
        // The logger named after OkHttpClient's class; messages published to it are collected for
        // the two log assertions.
        val httpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { log += record.message }
            override fun flush() {}
            override fun close() {}
        }
        httpLog.addHandler(handler)
        val app = AppDriver().start().openLogin()
        app.signIn("user@example.com", "secret1")
        app.waitUntil { app.destination() == R.id.setupFragment }
        // The logger is process-wide, so the handler is detached once setup is reached; otherwise
        // later tests would keep adding to this list.
        httpLog.removeHandler(handler)
        // the HTTP log names the calls, not their bodies (the password)
        assertTrue(log.any { "iiaCreateMobileContract" in it })
        assertFalse(log.any { "secret1" in it })
        assertEquals("user@example.com", lastRequest()["email"])
        assertEquals("MOB-2001", lastRequest()["contract_code"])
        // The stored code is polled because the config write need not be done by the time the
        // setup destination appears.
        app.waitUntil { engine.config().contractCode == "MOB-2001" }
        // A freshly created contract leaves the auth step at Configuration, not Active.
        assertEquals(AuthStep.Configuration, engine.config().status)
    }

    @Test
    fun aSuccessWhoseLoadingWasNeverShownStillMovesOnToSetup() {
        val app = AppDriver().start().openLogin()
        // a quick answer: the screen sees only the latest state, the success, not the loading before it
        (app.currentFragment() as LoginFragment).viewModel.loginState.value = LoginSuccessState
        // Passes only if the fragment navigates on LoginSuccessState alone, without first having
        // seen a loading state.
        app.waitUntil { app.destination() == R.id.setupFragment }
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndSignInCanBeTriedAgain() {
        val app = AppDriver().start().openLogin()
        app.signIn("user@example.com", "wrong")
        assertEquals("Wrong e-mail or password.", app.dialogMessage())
        // While the error dialog is open the sign-in button stays disabled; it is enabled again
        // only after the dialog's button 1 is pressed.
        assertFalse(app.activity.findViewById<TextView>(R.id.signInButton).isEnabled)
        app.pressDialogButton(1)
        assertTrue(app.view("signInButton").isEnabled)
        // An empty contract list shows the failed sign-in created nothing on the server.
        assertTrue(server.contracts().isEmpty())
    }

    @Test
    fun theDuplicateDeviceDialogResendsInEachButtonsMode() {
        // this new device signs into the account whose contract MOB-2001 is active on the seed's device
        val app = AppDriver().start().openLogin(imei = null)
        // Read before signing in: with imei = null nothing was saved, so this is the config's
        // existing IMEI, which is expected again at the end.
        val thisDevice = engine.config().imei
        app.signIn("user@example.com", "secret1")
        assertTrue(app.dialogMessage().startsWith("Your account is in use on another device since 15.03.2024"))
        // Button 2 asks for a new contract, so the request's mode is new and its code differs from
        // MOB-2001.
        app.pressDialogButton(2)
        app.waitUntil { app.destination() == R.id.setupFragment }
        assertEquals("new", lastRequest()["mode"])
        val newContract = lastRequest()["contract_code"] as String
        assertNotEquals("MOB-2001", newContract)

        // from yet another device, Continue takes the contract over, with its device's IMEI
        app.openLogin(imei = "490154203237518")
        app.signIn("user@example.com", "secret1")
        // Called only to wait until the dialog is shown; its text is not checked this time.
        app.dialogMessage()
        app.pressDialogButton(1)
        app.waitUntil { app.destination() == R.id.setupFragment }
        assertEquals("reactivate", lastRequest()["mode"])
        assertEquals(thisDevice, lastRequest()["imei"])
        assertEquals(newContract, lastRequest()["contract_code"])
        assertEquals(thisDevice, engine.config().imei)
    }

    @Test
    fun googleAndMicrosoftSignInSendTheirTokens() {
        val app = AppDriver().start().openLogin()
        app.click("googleButton")
        // After googleButton, GoogleSignInScreen.answer hands the sign-in result to the activity
        // so the flow can continue.
        GoogleSignInScreen.answer(app.activity)
        app.waitUntil { app.destination() == R.id.setupFragment }
        assertEquals("GOOGLE", lastRequest()["login_type"])
        assertEquals("google-token-user", lastRequest()["token"])

        // Back to login from setup; openLogin skips toStart here because setup is not the intro
        // destination.
        app.openLogin()
        // The button named appleButton yields the MICROSOFT login type and token, as the
        // assertions check.
        app.click("appleButton")
        app.waitUntil { app.destination() == R.id.setupFragment }
        assertEquals("MICROSOFT", lastRequest()["login_type"])
        assertEquals("microsoft-token-user", lastRequest()["token"])
    }

    @Test
    fun forgotPasswordCarriesTheTypedEmailToTheResetScreen() {
        val app = AppDriver().start().openLogin()
        app.type("emailLayout", "user@example.com")
        app.click("forgotPasswordButton")
        app.waitUntil { app.destination() == R.id.resetPasswordFragment }
        // The e-mail is read from the reset screen's own field, so it must have been carried there
        // by the navigation.
        assertEquals("user@example.com", (app.view("tilIdentifier") as TextInputLayout).editText!!.text.toString())
    }
}
