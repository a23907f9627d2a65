package app.settings

/** Leaving the settings after a change: tracking starts again with the stored settings. */
class SettingsExitCoroutine(private val viewModel: SettingsViewModel) {
    suspend fun run() = viewModel.startTrackingUseCase.awaitActive()
}
