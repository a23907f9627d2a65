package pl.teldabex.ikolx.presentation.main.start

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import location.SettingsWriter
import locator.LocatorServiceHolder

/**
 * applicationScope and apiClient are public; StartFragment collects from apiClient directly, in its
 * view's scope.
 */
@HiltViewModel
class StartViewModel @Inject constructor(
	private val settingsWriter: SettingsWriter,
	val applicationScope: CoroutineScope,
	val apiClient: LocatorServiceHolder
) : ViewModel()
