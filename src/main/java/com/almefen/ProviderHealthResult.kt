/*
 * Immutable outcome of one provider health evaluation, with score, status, backoff and reasons.
 */
package com.almefen

data class ProviderHealthResult(
    val providerId: String,
    val score: Int,
    val status: ProviderHealthStatus,
    val suggestedBackoffMin: Int,
    val shouldUseFallback: Boolean,
    val penalties: List<String>,
    val bonuses: List<String>,
)
