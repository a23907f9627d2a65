package app.loading

import androidx.webkit.WebSettingsCompat
import app.tracking.AppTheme
import pl.teldabex.ikolx.presentation.main.web.WebFragment

class WebThemeCollector(
    @JvmField val fragment: WebFragment,
) : suspend (AppTheme) -> Unit {

    /**
     * Day is never darkened, night always is, and the system theme lets the WebView follow the
     * app's own night mode.
     */
    override suspend fun invoke(state: AppTheme) = when (state) {
        AppTheme.THEME_DAY ->
            WebSettingsCompat.setForceDark(fragment.binding.webView.settings, WebSettingsCompat.FORCE_DARK_OFF)

        AppTheme.THEME_NIGHT ->
            WebSettingsCompat.setForceDark(fragment.binding.webView.settings, WebSettingsCompat.FORCE_DARK_ON)

        AppTheme.THEME_SYSTEM ->
            WebSettingsCompat.setForceDark(fragment.binding.webView.settings, WebSettingsCompat.FORCE_DARK_AUTO)
    }
}
