package app.location

/**
 * How often locations are requested, stored as its ordinal under TrackingKeys.locationUpdatingFrequencyKey; the
 * order is the order of R.array.location_updates_methods_labels. [value] multiplies the request intervals.
 */
enum class LocationUpdateFrequency(val value: Int) { FREQUENT(1), STANDARD(2), ON_REQUEST(4) }
