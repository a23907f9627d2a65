/*
 * Performs one registration call. It reads the stored config, obtains a push token, gathers device
 * details and sends a RegistrationRequest through the view model's contract sender. A loader state
 * is set when the response flow starts. Failures go to handleError, and each emitted response goes
 * to handleAuthResponse, so all results reach the screen through the view model's state.
 */
package registration.ui

import android.os.Build
import app.api.RegistrationRequest
import app.location.DeviceInfo
import java.util.Locale
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import pl.teldabex.ikolx.R

class RegistrationSubmitCoroutine(
    private val viewModel: RegistrationViewModel,
    private val email: String,
    private val marketingConsent: Boolean?,
    private val password: String,
    private val phone: String?,
    private val referralCode: String?,
    private val optIn: Boolean,
) {

    suspend fun run() {
        val config =
            viewModel.dataStoreRepository.loadConfig().first()

        // A stored token is preferred. Only when it is null is one fetched from the device.
        val fcmToken = config.fcmToken ?: DeviceInfo.fetchPushToken()

        // Without a token the request is never sent and no loader state is set, so the error
        // appears with no loading period.
        if (fcmToken == null) {
            viewModel.uiState.value = ErrorState(R.string.push_token_error, null)

            return
        }

        val imei = config.imei
        val deviceCode = config.computeDeviceCode()
        val internalId = DeviceInfo.getDeviceUniqueId(config.deviceId)
        val os = Build.VERSION.RELEASE
        val make = DeviceInfo.getCapitalizedManufacturer()
        val model = Build.MODEL
        // Any locale whose language is Polish gives "pl". Every other, for example German, gives
        // "en".
        val locale =
            if (Locale.getDefault().language == Locale("pl").language)
                "pl"
            else
                "en"

        viewModel.contractSender.register(
            request = RegistrationRequest(
                imei = imei,
                deviceHash = deviceCode,
                os = os,
                make = make,
                model = model,
                internalId = internalId,
                pushTokenFcm = fcmToken,
                email = email,
                consents = marketingConsent,
                password = password,
                phone = phone,
                referrer = referralCode,
                lang = locale,
                optIn = optIn,
            )
        )
            .onStart { viewModel.uiState.value = RegistrationState.LoaderState(true) }
            .catch { error -> viewModel.handleError(error) }
            .collect { response ->
                response.handleAuthResponse(viewModel)
            }
    }
}
