package com.almefen

/**
 * Settings of a monitoring session; logInterval is in milliseconds.
 */
data class MonitoringSettings(
    val autoMonitoring: Boolean = true,
    val fileLogging: Boolean = true,
    val suspiciousAlerts: Boolean = true,
    val trackingDetection: Boolean = true,
    val fingerprintingDetection: Boolean = true,
    val privacyViolationDetection: Boolean = true,
    val bufferSize: Int = 1000,
    val logInterval: Long = 30000L,
    val exportFormat: String = "json",
    val excludedDomains: List<String> = emptyList(),
    val riskThreshold: RiskLevel = RiskLevel.MEDIUM
)
