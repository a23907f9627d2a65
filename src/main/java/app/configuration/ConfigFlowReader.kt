package app.configuration

import javax.inject.Inject

/** Reads the device's configuration from the server. */
class ConfigFlowReader @Inject constructor()
