package setup

import F4.D_2
import T2.n5_2
import app.location.sync.DataStoreRepositoryImpl
import datastoreimpl.PreferenceFlagEdit
import app.tracking.receiver.FlowTimeoutOptions
import m6.U_2
import m6.h_2
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import status.ActivationState

class ConfigSyncLambda(
  val viewModel: SetupViewModel,
  val enabled: Boolean
) {
  /**
   * The status frame and the configuration request run only after awaitActive returns, following
   * the flag, state and worker steps.
   */
  suspend fun invoke() {
    val viewModel = this.viewModel
    val alertStore = viewModel.alertStore
    val repository = alertStore.repository as DataStoreRepositoryImpl
    n5_2.a(repository.dataStore, PreferenceFlagEdit(enabled, null))
    viewModel.stateStore.update(ActivationState.Active)
    viewModel.commandQueue.worker.start()
    viewModel.retryQueue.worker.schedule()
    viewModel.pollUseCase.awaitActive()
    viewModel.statusSource.sendFrame()
    // Sends the stored configuration to the server and collects the response.
    val config = U_2.i((viewModel.dataStoreRepository as DataStoreRepositoryImpl).configFlow) as Config
    val request = ModifyMobileLocatorConfigurationRequest(
      config.contractCode,
      config.isLocationServiceEnabled,
      config.isActivityRecognitionEnabled,
      config.isUltraLowBatteryFrequencyEnabled,
      config.isWiFiDetectionEnabled
    )
    val response = viewModel.configApi.updateConfiguration(request) as h_2
    val flowTimeoutOptions = FlowTimeoutOptions(3, null, 6)
    val timedResponse = D_2(response, flowTimeoutOptions, 2)
    // The response is wrapped with FlowTimeoutOptions before it reaches the shared
    // configUpdateCollector.
    timedResponse.b(SetupCollectors.configUpdateCollector)
  }
}
