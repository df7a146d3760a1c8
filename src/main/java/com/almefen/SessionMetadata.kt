/*
 * Versions, device model, monitoring settings and optional notes attached to a SessionData.
 */
package com.almefen

data class SessionMetadata(
    val appVersion: String,
    val androidVersion: String,
    val deviceModel: String,
    val monitoringVersion: String,
    val settings: MonitoringSettings,
    val notes: String?
)
