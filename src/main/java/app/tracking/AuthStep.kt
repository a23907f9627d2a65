package app.tracking

/**
 * The step the device has reached, stored as its ordinal under TrackingKeys.statusKey: a fresh install is at
 * Intro, the finished intro (or a sign-out) moves it to Login, a saved contract to Configuration, and the
 * finished setup to Active.
 */
enum class AuthStep { Intro, Login, Configuration, Active }
