package app.loading

import app.tracking.AppTheme
import pl.teldabex.ikolx.presentation.main.web.WebFragment

class WebZoomCollector(
    @JvmField val fragment: WebFragment,
) : suspend (AppTheme) -> Unit {

    /**
     * Medium maps to 2 and Large to 1. The values do not follow enum order.
     */
    override suspend fun invoke(state: AppTheme) = when (state) {
        AppTheme.Small ->
            d1.b_2.a(fragment.binding.webView.settings, 0)

        AppTheme.Medium ->
            d1.b_2.a(fragment.binding.webView.settings, 2)

        AppTheme.Large ->
            d1.b_2.a(fragment.binding.webView.settings, 1)
    }
}
