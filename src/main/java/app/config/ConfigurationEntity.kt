/*
 * Holds an immutable set of feature switches and a location update frequency, compared and copied
 * by value.
 */
package app.config

import app.location.LocationUpdateFrequency

data class ConfigurationEntity(
    val allowLocalConfig : Boolean,
    val isLocationEnabled: Boolean,
    val locationUpdatesFrequency: LocationUpdateFrequency,
    val isActivityEnabled : Boolean,
    val isWiFiEnabled : Boolean
)
