/*
 * Five provider states, used as the status field of ProviderHealthResult.
 */
package com.almefen

enum class ProviderHealthStatus {
    HEALTHY, DEGRADED, UNSTABLE, DOWN, PAUSED
}
