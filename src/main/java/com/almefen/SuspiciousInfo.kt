/*
 * Immutable record of a tracking, fingerprinting and data-collection assessment; every field
 * defaults to false, null or empty, with risk level LOW.
 */
package com.almefen

data class SuspiciousInfo(
    val isTracking: Boolean = false,
    val isFingerprinting: Boolean = false,
    val isDataCollection: Boolean = false,
    val riskLevel: RiskLevel = RiskLevel.LOW,
    val trackingType: String? = null,
    val fingerprintingMethods: List<String> = emptyList(),
    val privacyViolations: List<String> = emptyList(),
    val suspiciousHeaders: List<String> = emptyList(),
    val suspiciousDomains: List<String> = emptyList()
)
