package app.locator

import javax.inject.Inject

/** Stores the configuration read from the server. */
class LocatorFlow @Inject constructor()
