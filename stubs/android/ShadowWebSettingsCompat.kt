package pl.teldabex.ikolx.stub

import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the WebView APK's side of androidx.webkit, for runs and tests under Robolectric (registered in
 * robolectric.properties): on API 33+ the library reports algorithmic darkening as supported, but its setter
 * needs the WebView APK, which isn't here, so the setter accepts the flag as the APK's WebView does. The rest of
 * WebSettingsCompat is the real library.
 */
@Implements(WebSettingsCompat::class)
class ShadowWebSettingsCompat {
    companion object {
        @JvmStatic
        @Implementation
        fun setAlgorithmicDarkeningAllowed(settings: WebSettings, allow: Boolean) {
        }
    }
}
