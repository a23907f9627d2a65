package app.tracking2

/** What stops tracking, in the order TrackingStateResolver checks it; the screen shows the first one with its fix. */
enum class TrackingProblem {
    SystemLocationDisabled,
    CoarseLocationPermissionMissing,
    FineLocationPermissionMissing,
    BackgroundPermissionMissing,
    LocationSettingsUnsatisfied,
    BatteryOptimizationsActive,
    HibernationEnabled,
    BatterySavingEnabled,
    DataSavingEnabled,
    ActivityRecognitionPermissionMissing
}
