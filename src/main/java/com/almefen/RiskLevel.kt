/*
 * Four risk levels from LOW to CRITICAL, used as alert severity.
 */
package com.almefen

enum class RiskLevel {
    LOW,
    MEDIUM,
    HIGH,
    CRITICAL
}
