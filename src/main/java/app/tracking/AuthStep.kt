package app.tracking

/**
 * The step the device has reached, stored as its ordinal under TrackingKeys.statusKey: a fresh install is at
 * Login, a saved contract moves it to Configuration, and the finished setup to Active.
 */
enum class AuthStep { Login, Configuration, Active }
