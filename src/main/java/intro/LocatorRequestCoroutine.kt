package intro

import app.location.sync.DataStoreRepositoryImpl
import app.session.DispatchLambda
import flowops.GuardedFlow
import flows.readFirst
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorRequest
import app.locator.fetch.FetchLocatorContinuation
import app.tracking.receiver.FlowTimeoutOptions
import wrappers.SuspendFunctionWrapper

/**
 * Requests the mobile locator for [key] using the stored config
 * and passes the results to a [DispatchLambda] bound to this view model.
 */
internal suspend fun IntroViewModel.locatorRequest(key: String?) {
    // Assumes the repository is DataStoreRepositoryImpl, otherwise ClassCastException; only the
    // first config value is used.
    val config: Config = (dataStoreRepository as DataStoreRepositoryImpl)
        .configFlow
        .readFirst()

    // A null key is passed through unchanged.
    val request = GetMobileLocatorRequest(
        config.imei,
        config.computeDeviceCode(),
        key
    )

    val locatorFlow = SuspendFunctionWrapper(2, FetchLocatorContinuation(locatorService.repository, request, null))
    GuardedFlow(locatorFlow, FlowTimeoutOptions(3, null, 4), 2)
        .collect(DispatchLambda(8, this))
}
