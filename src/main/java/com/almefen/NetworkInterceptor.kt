/*
 * Two paths feed one pipeline. interceptWebViewRequest covers WebView resource loads, and
 * ScriptBridge.onScriptRequest covers the calls reported by the injected HOOK_SCRIPT. Both build a
 * NetworkRequest with an empty SuspiciousInfo and pass it to record. record sends it through the
 * single shared PrivacyAnalyzer, forwards the returned request and, when its risk is above LOW, an
 * alert built by createAlert. injectJavaScriptHooks must run on each loaded page for the script
 * path to report anything.
 */
package com.almefen

import android.content.Context
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * Turns each request the web view makes, and each request page scripts send, into a
 * NetworkRequest classified by PrivacyAnalyzer. A request above LOW risk also raises a
 * SecurityAlert. Callbacks run on the thread that reports the request (WebView's resource thread
 * or its JavaScript bridge thread), never necessarily the main one.
 */
class NetworkInterceptor(
    context: Context,
    private val onRequestIntercepted: (NetworkRequest) -> Unit,
    private val onAlertGenerated: (SecurityAlert) -> Unit
) {

    private val privacyAnalyzer = PrivacyAnalyzer()

    fun interceptWebViewRequest(request: WebResourceRequest) {
        // The platform can hand back null headers. They become an empty map, so every header()
        // lookup simply returns null.
        val headers = request.requestHeaders ?: emptyMap()
        // Only the URL path is used, lowercased, so the query never affects the extension checks.
        // For example, /img/Logo.PNG?v=2 gives /img/logo.png, and isImage is true.
        val path = (request.url.path ?: "").lowercase()
        // WebView puts the app's package in X-Requested-With on every request; only this value
        // marks an XMLHttpRequest.
        val isXhr = header(headers, "X-Requested-With") == "XMLHttpRequest"
        // A WebResourceRequest exposes no body or response, so those fields stay null. The
        // analyzer's returned copy, not this object, is what record reports.
        record(
            NetworkRequest(
                url = request.url.toString(),
                method = request.method ?: "GET",
                headers = headers,
                body = null,
                responseCode = null,
                responseHeaders = null,
                responseSize = null,
                responseTime = null,
                suspicious = SuspiciousInfo(),
                browserData = null,
                referrer = header(headers, "Referer"),
                origin = header(headers, "Origin"),
                isAjax = isXhr,
                isXHR = isXhr,
                isImage = IMAGE_EXTENSIONS.any { path.endsWith(it) },
                isScript = path.endsWith(".js"),
                isStylesheet = path.endsWith(".css")
            )
        )
    }

    /**
     * Registers the bridge and wraps fetch, XMLHttpRequest, sendBeacon and WebSocket in the page.
     * WebView exposes a newly added interface only from the next page load on, so the script does
     * nothing until the bridge is there; it is injected again on every finished page.
     */
    fun injectJavaScriptHooks(webView: WebView) {
        // The bridge is registered under the same name on every call.
        webView.addJavascriptInterface(ScriptBridge(), BRIDGE_NAME)
        // The script sets a window flag on first run, so injecting it again into the same page
        // does not wrap the functions twice.
        webView.evaluateJavascript(HOOK_SCRIPT, null)
    }

    inner class ScriptBridge {
        /** type is fetch, xhr, beacon or websocket; url is already absolute. */
        @JavascriptInterface
        fun onScriptRequest(type: String?, method: String?, url: String?, body: String?) {
            // Calls without a URL are dropped before any analysis. The script has already resolved
            // the URL against the page address.
            if (url.isNullOrEmpty()) return
            // The bridge gets no headers, referrer or origin from the script. Every script type
            // except websocket counts as AJAX, so fetch, xhr and beacon all set isAjax.
            record(
                NetworkRequest(
                    url = url,
                    method = method?.uppercase() ?: "GET",
                    headers = emptyMap(),
                    body = body,
                    responseCode = null,
                    responseHeaders = null,
                    responseSize = null,
                    responseTime = null,
                    suspicious = SuspiciousInfo(),
                    browserData = null,
                    referrer = null,
                    origin = null,
                    isAjax = type != "websocket",
                    isFetch = type == "fetch",
                    isXHR = type == "xhr",
                    isWebSocket = type == "websocket"
                )
            )
        }
    }

    private fun record(request: NetworkRequest) {
        // The analyzed copy drives both the callback and the alert decision. The input request is
        // not used after this.
        val analyzed = privacyAnalyzer.analyzeRequest(request)
        onRequestIntercepted(analyzed)
        // Same rule as the session counts: every level above LOW is suspicious.
        if (analyzed.suspicious.riskLevel != RiskLevel.LOW) {
            onAlertGenerated(createAlert(analyzed))
        }
    }

    /**
     * The first matching flag picks the alert type, in the order fingerprinting, tracking, data
     * collection. A request that is both fingerprinting and tracking becomes a FINGERPRINTING
     * alert. Severity copies the request's risk level.
     */
    private fun createAlert(request: NetworkRequest): SecurityAlert {
        val info = request.suspicious
        val domain = Uri.parse(request.url).host
        val (type, title, recommendation) = when {
            info.isFingerprinting -> Triple(AlertType.FINGERPRINTING, "Снятие отпечатка", "Ограничьте сайту доступ к данным устройства")
            info.isTracking -> Triple(AlertType.TRACKING, "Отслеживание", "Заблокируйте запросы к этому домену")
            info.isDataCollection -> Triple(AlertType.DATA_COLLECTION, "Сбор данных", "Проверьте, какие данные отправляет страница")
            else -> Triple(AlertType.SUSPICIOUS_REQUEST, "Подозрительный запрос", "Проверьте запрос в анализе сети")
        }
        // The description grows only for non-empty lists. For example, a POST with methods m1 and
        // m2 and no violations gives "POST <url>; методы: m1, m2".
        val description = buildString {
            append("${request.method} ${request.url}")
            if (info.fingerprintingMethods.isNotEmpty()) append("; методы: ${info.fingerprintingMethods.joinToString(", ")}")
            if (info.privacyViolations.isNotEmpty()) append("; нарушения: ${info.privacyViolations.joinToString(", ")}")
        }
        return SecurityAlert(
            type = type,
            severity = info.riskLevel,
            title = "$title: ${domain ?: "unknown"}",
            description = description,
            requestId = request.id,
            domain = domain,
            recommendation = recommendation
        )
    }

    /**
     * Header names are matched without regard to case. If the map holds a name in two casings, the
     * first entry found wins.
     */
    private fun header(headers: Map<String, String>, name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value

    private companion object {
        /**
         * The same constant names the bridge object and is interpolated into HOOK_SCRIPT as
         * window.AlmeFenNetwork, so both always agree.
         */
        const val BRIDGE_NAME = "AlmeFenNetwork"
        /**
         * These are checked as suffixes of the lowercased path only.
         */
        val IMAGE_EXTENSIONS = listOf(".png", ".jpg", ".jpeg", ".gif", ".webp", ".svg", ".ico", ".bmp")
        /**
         * Each wrapper reports first and then calls the original with the same arguments. report
         * swallows any bridge or URL error, so a failed report never breaks the page's own call.
         * XHR remembers method and URL in open and reports in send, so a request that is opened
         * but never sent is not reported. The WebSocket replacement keeps the original prototype.
         */
        val HOOK_SCRIPT = """
            (function() {
              var bridge = window.$BRIDGE_NAME;
              if (!bridge || window.__almefenNetworkHooks) return;
              window.__almefenNetworkHooks = true;
              function report(type, method, url, body) {
                try {
                  bridge.onScriptRequest(type, String(method || 'GET'), new URL(String(url), location.href).href,
                    body == null ? null : String(body));
                } catch (e) {}
              }
              if (window.fetch) {
                var origFetch = window.fetch;
                window.fetch = function(input, init) {
                  report('fetch', (init && init.method) || (input && input.method) || 'GET',
                    (input && input.url) || input, init && init.body);
                  return origFetch.apply(this, arguments);
                };
              }
              var origOpen = XMLHttpRequest.prototype.open, origSend = XMLHttpRequest.prototype.send;
              XMLHttpRequest.prototype.open = function(method, url) {
                this.__almefenRequest = [method, url];
                return origOpen.apply(this, arguments);
              };
              XMLHttpRequest.prototype.send = function(body) {
                if (this.__almefenRequest) report('xhr', this.__almefenRequest[0], this.__almefenRequest[1], body);
                return origSend.apply(this, arguments);
              };
              if (navigator.sendBeacon) {
                var origBeacon = navigator.sendBeacon.bind(navigator);
                navigator.sendBeacon = function(url, data) {
                  report('beacon', 'POST', url, data);
                  return origBeacon(url, data);
                };
              }
              if (window.WebSocket) {
                var OrigWebSocket = window.WebSocket;
                window.WebSocket = function(url, protocols) {
                  report('websocket', 'GET', url, null);
                  return protocols === undefined ? new OrigWebSocket(url) : new OrigWebSocket(url, protocols);
                };
                window.WebSocket.prototype = OrigWebSocket.prototype;
              }
            })();
        """.trimIndent()
    }
}
