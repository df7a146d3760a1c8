package com.almefen

/**
 * One monitoring session; endTime is null while the session is open.
 */
data class SessionData(
    val sessionId: String,
    val startTime: Long,
    val endTime: Long?,
    val totalRequests: Int,
    val suspiciousRequests: Int,
    val requests: List<NetworkRequest>,
    val summary: SessionSummary,
    val browserInfo: BrowserData?,
    val sessionMetadata: SessionMetadata
)
