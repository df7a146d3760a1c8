package com.almefen

import android.content.Context

class UrlRouter(
    private val context: Context,
    private val showMessage: (String, Long) -> Unit,
    private val openInCurrentTab: (String) -> Unit,
    private val openInNewTab: (String) -> Unit
) {
    fun open(rawUrl: String, openInCurrentTab: Boolean): Boolean {
        val url = rawUrl.trim()
        if (url.isEmpty()) {
            showMessage("Адрес пустой", 2000)
            return false
        }
        // Passed to NewsSupplyLauncher so a URL it handles still opens in the tab the caller
        // chose.
        val openInTargetTab = { targetUrl: String ->
            if (openInCurrentTab) {
                // this. selects the callback property, because the Boolean parameter shadows its
                // name.
                this.openInCurrentTab(targetUrl)
            } else {
                openInNewTab(targetUrl)
            }
        }
        if (NewsSupplyLauncher.tryHandleUrl(context, url, openInTargetTab)) {
            return true
        }
        if (openInCurrentTab) {
            this.openInCurrentTab(url)
        } else {
            openInNewTab(url)
        }
        return true
    }

    fun normalize(rawUrl: String): String {
        val url = rawUrl.trim()
        if (url.isEmpty()) return url
        val hasScheme = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(url)
        return if (hasScheme) url else "https://$url"
    }
}
