package app.tracking

/**
 * The theme chosen in the settings, stored as its ordinal under TrackingKeys.selectedThemeKey; the order is the
 * order of R.array.themeEntries.
 */
enum class AppTheme { THEME_SYSTEM, THEME_NIGHT, THEME_DAY }
