package r8

import A1.ExtrasBuilder
import A8.ErrorSuspendLambda
import F4.DispatchLambda
import F4.FlowWrapper
import U6.DeviceInfo
import a7.ContractRequest
import android.os.Build
import app.location.sync.DataStoreRepositoryImpl
import kotlinx.coroutines.flow.first
import m6.r
import java.util.Locale

/**
 * Sends the entered contract code together with the device data and collects the response.
 */
internal suspend fun ContractViewModel.mutableStateFlowOf(contractCode: String) {
    val result = (dataStoreRepository as DataStoreRepositoryImpl).configFlow.first()
    val fcmToken = result.fcmToken
        ?: DeviceInfo.fetchPushToken()
    // Without a push token nothing is sent; the error message is shown and the function returns.
    if (fcmToken == null) {
        // string resource of the error message
        ContractViewModel.showError(this, 2132017268)
        return
    }
    val imei = result.imei
    val deviceHash = result.computeDeviceHash()
    val appUniqueId = DeviceInfo.getDeviceUniqueId(result.deviceId)
    val androidVersion = Build.VERSION.RELEASE
    val manufacturer = DeviceInfo.getCapitalizedManufacturer()
    val model = Build.MODEL
    // Every language other than Polish is reported as "en".
    val lang = if (Locale.getDefault().getLanguage() == Locale("pl").getLanguage()) "pl" else "en"
    // Fields this request does not fill are passed as null, in the constructor's positional order.
    val body = ContractRequest(
        imei,
        deviceHash,
        contractCode,
        androidVersion,
        manufacturer,
        model,
        appUniqueId,
        null,
        fcmToken,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        lang,
        null
    )
    val response = api.sendContract(body)
    val mapped = r(ContractSyncFlowLambda(this, null), response)
    val withError = FlowWrapper(mapped, ErrorSuspendLambda(this, null, 2), 2)
    withError.collect(DispatchLambda(9, this))
}
