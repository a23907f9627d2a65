/*
 * Passes each main screen state to the activity's render method; any upstream error is swallowed
 * and simply ends collection.
 */
package app.main

import kotlinx.coroutines.flow.catch
import pl.teldabex.ikolx.presentation.main.MainActivity

class MainStateCollector(private val activity: MainActivity) {

    suspend fun collect() {
        val mainViewModel = activity.viewModelLazy.value

        mainViewModel.uiState
            .catch { }
            .collect { state ->
                activity.render(state)
            }
    }
}
