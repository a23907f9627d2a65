package setup

import app.config2.ConfigActivationGate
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
import location.LocationWaiter

@HiltViewModel
class SetupViewModel @Inject constructor(
  val configStore: LocationWaiter,
  val alertStore: LocationWaiter,
  val stateStore: LocationWaiter,
  val dataStoreRepository: DataStoreRepository,
  val pollUseCase: ConfigActivationGate,
  val commandQueue: WorkScheduler,
  val retryQueue: WorkScheduler,
  val statusSource: InitFrameSender,
  val applicationScope: CoroutineScope,
  val timer: LocationRequester,
  val configApi: ConfigurationRepository
) : ViewModel() {
  val pageState = MutableStateFlow<Keys>(FirstPage)

  /** The activity-detection choice of page 1, then on to the last page. */
  fun updateEnabled(enabled: Boolean) {
    // The flag is written in a launched coroutine, so this method returns before the write
    // finishes.
    viewModelScope.launch {
      val useCase = configStore
      val repository = useCase.repository as DataStoreRepositoryImpl
      repository.write(TrackingKeys.activityDetectionCheckboxKey, enabled)
    }
    // The page moves to ThirdPage right away, without waiting for the write above.
    pageState.value = ThirdPage
  }
}
