package intro

import usecase.LoginUseCase
import app.datastore.DataStoreRepository
import locator.LocatorServiceHolder
import androidx.lifecycle.ViewModel
import app.tracking.AuthStep
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity
import pl.teldabex.ikolx.presentation.main.intro.IntroFragmentState

/**
 * ViewModel for the intro screen, logging in and holding the screen's state in [joinState].
 *
 * [loginUseCase] Use case for the logging in procedure.
 *
 * [dataStoreRepository] Repository for access to the settings storage.
 *
 * [locatorService] Holder of the locator repository.
 */
@HiltViewModel
internal class IntroViewModel @Inject constructor(
    internal val loginUseCase: LoginUseCase,
    internal val dataStoreRepository: DataStoreRepository,
    internal val locatorService: LocatorServiceHolder
) : ViewModel() {
    /**
     * The initial state of this flow is [IntroStateLoading].
     */
    internal val joinState = MutableStateFlow<IntroState>(IntroStateLoading)

    /**
     * Performs the login, then switches [joinState] to [IntroFragmentState.SkipToJoin] with [locatorEntity].
     */
    internal suspend fun joinWithoutFetch(locatorEntity: LocatorEntity?) {
        // If login throws, joinState is not updated and the screen stays as it was.
        loginUseCase.execute(AuthStep.Login)

        // The observer navigates with this entity, which may be null, whereas login() moves to
        // Idle and navigates with null.
        joinState.value = IntroFragmentState.SkipToJoin(locatorEntity)
    }
}
