/*
 * Holds the setup screen's injected writers, schedulers and repositories, which ConfigSyncLambda
 * reads directly, along with the current page event in pageState. updateEnabled stores the
 * activity-detection choice and moves pageState on to ThirdPage.
 */
package setup

import app.config2.StartTrackingUseCase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.datastore.DataStoreRepository
import app.deferred.LocationRequester
import app.location.sync.DataStoreRepositoryImpl
import app.tracking.TrackingKeys
import app.work.WorkScheduler
import configuration.ConfigurationRepository
import app.frame.upload.InitFrameSender
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import location.SettingsWriter

@HiltViewModel
class SetupViewModel @Inject constructor(
  val activityDetectionWriter: SettingsWriter,
  val wifiDetectionWriter: SettingsWriter,
  val stepWriter: SettingsWriter,
  val dataStoreRepository: DataStoreRepository,
  val startTrackingUseCase: StartTrackingUseCase,
  val syncScheduler: WorkScheduler,
  val heartbeatScheduler: WorkScheduler,
  val initFrameSender: InitFrameSender,
  val applicationScope: CoroutineScope,
  val locationRequester: LocationRequester,
  val configurationRepository: ConfigurationRepository
) : ViewModel() {
  /**
   * Starts at FirstPage, which SetupPageSelectLambda maps to pager index 0.
   */
  val pageState = MutableStateFlow<SetupPageEvent>(FirstPage)

  /** The activity-detection choice of page 1, then on to the last page. */
  fun updateEnabled(enabled: Boolean) {
    // The write is launched and not awaited, so pageState can reach ThirdPage before the choice is
    // stored.
    viewModelScope.launch {
      val repository = activityDetectionWriter.repository as DataStoreRepositoryImpl
      repository.write(TrackingKeys.activityDetectionCheckboxKey, enabled)
    }
    pageState.value = ThirdPage
  }
}
