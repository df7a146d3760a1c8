/*
 * Describes one captured network request with its response, suspicion info, browser context and
 * resource-type flags as an immutable value.
 */
package com.almefen

import java.util.UUID

/**
 * Omitted id and timestamp default to a random UUID and the current epoch milliseconds; nullable
 * response fields allow records without a response.
 */
data class NetworkRequest(
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val url: String,
    val method: String,
    val headers: Map<String, String>,
    val body: String?,
    val responseCode: Int?,
    val responseHeaders: Map<String, String>?,
    val responseSize: Long?,
    val responseTime: Long?,
    val suspicious: SuspiciousInfo,
    val browserData: BrowserData?,
    val referrer: String?,
    val origin: String?,
    val isAjax: Boolean = false,
    val isFetch: Boolean = false,
    val isXHR: Boolean = false,
    val isWebSocket: Boolean = false,
    val isImage: Boolean = false,
    val isScript: Boolean = false,
    val isStylesheet: Boolean = false
)
