package com.almefen

/**
 * Totals over every session and alert NetworkLogger has saved.
 */
data class MonitoringStats(
    val totalSessions: Int,
    val totalRequests: Int,
    val suspiciousRequests: Int,
    val totalAlerts: Int,
    val isMonitoring: Boolean
)
