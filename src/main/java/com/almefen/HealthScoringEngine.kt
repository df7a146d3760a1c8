/*
 * Turns a provider's recent state into a 0–100 health score. The score starts at 100, loses points
 * for consecutive failures, slow average responses, stale data and heavy errors, gains points for
 * recent success and streaks, and is then clamped. The score maps to a status, and the status sets
 * both the suggested backoff and whether to fall back, which happens only for DOWN. Each applied
 * penalty and bonus is recorded as a "name:points" string so the result explains itself. Nothing
 * is kept between calls.
 */
package com.almefen

object HealthScoringEngine {

    // Единый движок health scoring.
    fun evaluate(input: ProviderStateInput): ProviderHealthResult {
        var score = 100
        val penalties = mutableListOf<String>()
        val bonuses = mutableListOf<String>()

        // 15 points per failure, capped at 60: three failures cost 45, and five cost 60 rather
        // than 75.
        val failPenalty = (input.consecutiveFailures * 15).coerceAtMost(60)
        if (failPenalty > 0) {
            score -= failPenalty
            penalties += "failures:$failPenalty"
        }

        val responsePenalty = responseTimePenalty(input.avgResponseMs)
        if (responsePenalty > 0) {
            score -= responsePenalty
            penalties += "response_ms:$responsePenalty"
        }

        val freshnessPenalty = freshnessPenalty(input.dataFreshnessMin, input.updateIntervalMin)
        if (freshnessPenalty > 0) {
            score -= freshnessPenalty
            penalties += "freshness:$freshnessPenalty"
        }

        val heavyError = isHeavyError(input.lastErrorCode, input.lastErrorMessage)
        if (heavyError) {
            score -= 10
            penalties += "heavy_error:10"
        }

        // Bonuses are added before clamping, so they can offset penalties but cannot push the
        // result above 100.
        if (input.hadSuccessInLastRun) {
            score += 8
            bonuses += "last_run_success:8"
        }
        if (input.consecutiveSuccesses >= 5) {
            score += 10
            bonuses += "success_streak:10"
        }
        if (input.consecutiveFastResponses >= 3) {
            score += 5
            bonuses += "fast_responses:5"
        }

        // No penalties plus all three bonuses gives 123, clamped to 100; four failures (60), a
        // 3000 ms average (20) and a 503 (10) give 10, which is DOWN.
        score = score.coerceIn(0, 100)
        val status = scoreToStatus(score)
        val suggestedBackoff = backoffMinutes(status, input.updateIntervalMin)
        val shouldFallback = status == ProviderHealthStatus.DOWN

        return ProviderHealthResult(
            input.providerId,
            score,
            status,
            suggestedBackoff,
            shouldFallback,
            penalties,
            bonuses
        )
    }

    private fun responseTimePenalty(avgResponseMs: Long?): Int {
        // A null average counts as no data, so there is no penalty; the thresholds are inclusive,
        // so 800 ms costs 0 and 801 ms costs 10.
        val ms = avgResponseMs ?: return 0
        return when {
            ms <= 800 -> 0
            ms <= 2000 -> 10
            ms <= 5000 -> 20
            else -> 30
        }
    }

    private fun freshnessPenalty(dataFreshnessMin: Int?, updateIntervalMin: Int): Int {
        // A null freshness or a non-positive interval disables the check; with a 10-minute
        // interval, data up to 15 minutes old is free, up to 30 minutes costs 10, and older costs
        // 25.
        if (dataFreshnessMin == null || updateIntervalMin <= 0) return 0
        val ok = updateIntervalMin * 1.5
        val delayed = updateIntervalMin * 3.0
        return when {
            dataFreshnessMin <= ok -> 0
            dataFreshnessMin <= delayed -> 10
            else -> 25
        }
    }

    /**
     * Status codes 401, 403, 429 or any 5xx count as heavy; any other code still falls through to
     * the message check, where a case-insensitive "timeout" or "timed out" also counts.
     */
    private fun isHeavyError(lastErrorCode: Int?, lastErrorMessage: String?): Boolean {
        if (lastErrorCode != null) {
            if (lastErrorCode == 401 || lastErrorCode == 403 || lastErrorCode == 429) return true
            if (lastErrorCode in 500..599) return true
        }
        val msg = lastErrorMessage?.lowercase() ?: return false
        if (msg.contains("timeout") || msg.contains("timed out")) return true
        return false
    }

    fun scoreToStatus(score: Int): ProviderHealthStatus {
        // The lower bounds are inclusive, so 80 is HEALTHY and 79 is DEGRADED; PAUSED is never
        // returned from here.
        return when {
            score >= 80 -> ProviderHealthStatus.HEALTHY
            score >= 50 -> ProviderHealthStatus.DEGRADED
            score >= 20 -> ProviderHealthStatus.UNSTABLE
            else -> ProviderHealthStatus.DOWN
        }
    }

    fun backoffMinutes(status: ProviderHealthStatus, baseIntervalMin: Int): Int {
        // A non-positive interval falls back to 15 minutes; with that base, DEGRADED gives 22
        // (22.5 truncated), UNSTABLE 30 and DOWN 60, while a base of 1 gives DOWN 4, raised to the
        // floor of 5.
        val base = if (baseIntervalMin <= 0) 15 else baseIntervalMin
        return when (status) {
            ProviderHealthStatus.HEALTHY -> base
            ProviderHealthStatus.DEGRADED -> (base * 1.5).toInt().coerceAtLeast(1)
            ProviderHealthStatus.UNSTABLE -> (base * 2.0).toInt().coerceAtLeast(1)
            ProviderHealthStatus.DOWN -> (base * 4.0).toInt().coerceAtLeast(5)
            ProviderHealthStatus.PAUSED -> Int.MAX_VALUE
        }
    }
}
