/*
 * Holds one security alert, which gets a random UUID id and the creation time unless these are
 * given, and starts unresolved.
 */
package com.almefen

import java.util.UUID

data class SecurityAlert(
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val type: AlertType,
    val severity: RiskLevel,
    val title: String,
    val description: String,
    val requestId: String?,
    val domain: String?,
    val recommendation: String?,
    val isResolved: Boolean = false
)
