package configuration

import app.config2.ConfigurationApi
import javax.inject.Inject

/** The device's configuration on the server: getMobileLocatorConfiguration and modifyMobileLocatorConfiguration. */
class ConfigurationRepository @Inject constructor(val api: ConfigurationApi)
