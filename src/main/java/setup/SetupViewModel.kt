package setup

import T2.n5_2
import app.config2.ConfigActivationGate
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Z_2
import commands.CommandQueue
import datastore.DataStoreRepository
import app.location.sync.DataStoreRepositoryImpl
import datastoreimpl.PreferenceFlagWrite
import extras.ExtrasBuilder
import app.frame.upload.InitFrameSender
import j6.A_2
import j6.C_2
import m6.U_2
import m6.h0_2
import preferences.PreferencesStore
import setupusecases.Backoff
import setupusecases.LocationWaiter

class SetupViewModel(
  val configStore: Backoff,
  val alertStore: LocationWaiter,
  val stateStore: LocationWaiter,
  val dataStoreRepository: DataStoreRepository,
  val pollUseCase: ConfigActivationGate,
  val commandQueue: CommandQueue,
  val retryQueue: CommandQueue,
  val statusSource: InitFrameSender,
  val applicationScope: A_2,
  val timer: PreferencesStore,
  val configApi: ExtrasBuilder
) : ViewModel() {
  val pageState: h0_2 = U_2.b(FirstPage)

  fun updateEnabled(enabled: Boolean) {
    // The flag is written in a launched coroutine, so this method returns before the write
    // finishes.
    C_2.o(Z_2.j(this), null, null, {
      val useCase = configStore
      val repository = useCase.repository as DataStoreRepositoryImpl
      n5_2.a(repository.dataStore, PreferenceFlagWrite(enabled, null))
    }, 3)
    // The page moves to ThirdPage right away, without waiting for the write above.
    pageState.l(null, ThirdPage)
  }
}
