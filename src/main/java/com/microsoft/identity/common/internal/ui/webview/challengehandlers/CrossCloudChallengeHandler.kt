/*
 * Handles a cross-cloud challenge by loading the given URL in the WebView, after possibly
 * attaching a refresh token credential header. processChallenge first changes the shared headers
 * map through modifyHeadersWithRefreshTokenCredential, then passes that same map to loadUrl, so
 * the header has to be added before loading. The header is added only when the URL carries a
 * non-empty login_hint and the provider returns a non-empty credential. Otherwise the existing
 * headers are sent unchanged.
 */
package com.microsoft.identity.common.internal.ui.webview.challengehandlers

import android.webkit.WebView

import com.microsoft.identity.common.adal.internal.util.StringExtensions
import com.microsoft.identity.common.java.broker.CommonRefreshTokenCredentialProvider
import com.microsoft.identity.common.java.opentelemetry.AttributeName
import com.microsoft.identity.common.logging.Logger

import io.opentelemetry.api.trace.Span

class CrossCloudChallengeHandler(
    private val webView: WebView,
    private val headers: HashMap<String, String>,
    private val span: Span
) : IChallengeHandler<String, Void?> {

    private val TAG = CrossCloudChallengeHandler::class.java.simpleName

    /**
     * Add refresh token credential header to headers.
     */
    fun modifyHeadersWithRefreshTokenCredential(url: String) {
        val methodName = TAG + ":modifyHeadersWithRefreshTokenCredential"

        val urlParameters =  StringExtensions.getUrlParameters(url)
        val loginHint = urlParameters.get("login_hint")

        if (!loginHint.isNullOrEmpty()) {
            val refreshTokenCredential =
                CommonRefreshTokenCredentialProvider.getRefreshTokenCredential(url, loginHint)

            if (!refreshTokenCredential.isNullOrEmpty()) {
                Logger.info(
                    methodName,
                    "Attaching refresh token credential in headers."
                )
                span.setAttribute(AttributeName.is_new_refresh_token_cred_header_attached.name, true)
                // put overwrites any earlier value for this key, and the change stays in the map
                // the constructor received, so the caller sees it too.
                headers.put("x-ms-RefreshTokenCredential", refreshTokenCredential)
            }
        }
    }

    override fun processChallenge(inputUrl: String): Void? {
        Logger.info(TAG, "Processing challenge of a cross cloud request.")
        modifyHeadersWithRefreshTokenCredential(inputUrl)
        webView.loadUrl(inputUrl, headers)
        return null
    }
}
