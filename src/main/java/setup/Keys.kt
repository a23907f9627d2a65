package setup

/** Setup's page events (SetupViewModel.pageState), which SetupPageSelectLambda turns into the pager's page or the way out. */
sealed interface Keys

data object FirstPage : Keys

data object SecondPage : Keys

data object ThirdPage : Keys

/** Setup is done: on to the dashboard. */
data object BackPressed : Keys

/** The location page's settings check passed. */
data object PreviousStep : Keys

/** The user came back from the location settings the failed check opened. */
data object LocationSettingsChecked : Keys
