package setup

import app.location.sync.DataStoreRepositoryImpl
import app.tracking.AuthStep
import app.tracking.TrackingKeys
import configuration.modifyMobileLocatorConfiguration
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest

/** Setup's last step: stores the Wi-Fi detection choice [enabled] and makes tracking active. */
class ConfigSyncLambda(
  val viewModel: SetupViewModel,
  val enabled: Boolean
) {
  /**
   * The status frame and the configuration request run only after awaitActive returns, following
   * the flag, state and worker steps.
   */
  suspend fun invoke() {
    val repository = viewModel.wifiDetectionWriter.repository as DataStoreRepositoryImpl
    repository.write(TrackingKeys.gtwhcCheckboxKey, enabled)
    viewModel.stepWriter.update(AuthStep.Active)
    viewModel.syncScheduler.syncIfActive()
    viewModel.heartbeatScheduler.scheduleHeartbeat()
    viewModel.startTrackingUseCase.awaitActive()
    viewModel.initFrameSender.sendFrame()
    // Sends the stored configuration to the server and collects the response.
    val config = viewModel.dataStoreRepository.configFlow.first()
    val request = ModifyMobileLocatorConfigurationRequest(
      config.contractCode,
      config.isLocationServiceEnabled,
      config.locationUpdatingFrequency,
      config.isActivityRecognitionEnabled,
      config.isWiFiDetectionEnabled
    )
    val response = viewModel.configurationRepository.modifyMobileLocatorConfiguration(request)
    // A failed request is dropped, as the enable-tracking job drops it: tracking is already active.
    response.catch { }.collect()
  }
}
