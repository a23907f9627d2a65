package setup

/** Setup's page events (SetupViewModel.pageState), which SetupPageSelectLambda turns into the pager's page or the way out. */
sealed interface SetupPageEvent

data object FirstPage : SetupPageEvent

data object SecondPage : SetupPageEvent

data object ThirdPage : SetupPageEvent

/** Setup is done: on to the dashboard. */
data object SetupFinished : SetupPageEvent

/** The location page's settings check passed. */
data object LocationCheckPassed : SetupPageEvent

/** The user came back from the location settings the failed check opened. */
data object LocationSettingsChecked : SetupPageEvent
