package intro

import app.tracking.AuthStep

/**
 * Performs the login procedure using [IntroViewModel.loginUseCase],
 * then switches [IntroViewModel.joinState] to [IntroStateIdle].
 */
internal suspend fun IntroViewModel.login(){
    loginUseCase.execute(AuthStep.Login)

    // Not reached if execute throws, so joinState then stays at its previous state.
    joinState.value = IntroStateIdle
}
