/*
 * Serializes SessionData as indented JSON files and SecurityAlert as JSON lines, all in one
 * directory. Cumulative counters live in the network_logger preferences, and getOverallStats reads
 * them back. saveSessionToFile and exportSession share sessionToJson, so a saved file and an
 * export have the same shape. The counters only grow here, and nothing here deletes files.
 */
package com.almefen

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Writes finished sessions and alerts under files/network_logs and keeps running totals in
 * shared preferences. Write errors are thrown to the caller.
 */
class NetworkLogger(private val context: Context) {

    /**
     * The directory is created by mkdirs before each write rather than at construction.
     */
    private val logsDir = File(context.filesDir, "network_logs")
    private val prefs = context.getSharedPreferences("network_logger", Context.MODE_PRIVATE)

    /** One JSON file per session, named by its id. */
    fun saveSessionToFile(session: SessionData) {
        logsDir.mkdirs()
        // The file name depends only on the session id, so saving the same id again overwrites the
        // file.
        File(logsDir, "session_${session.sessionId}.json").writeText(sessionToJson(session).toString(2))
        // The counters are updated only after writeText returns, so a write that throws leaves the
        // totals unchanged. Each counter is a read-then-add of the stored value, and apply writes
        // it asynchronously.
        prefs.edit()
            .putInt("total_sessions", prefs.getInt("total_sessions", 0) + 1)
            .putInt("total_requests", prefs.getInt("total_requests", 0) + session.totalRequests)
            .putInt("suspicious_requests", prefs.getInt("suspicious_requests", 0) + session.suspiciousRequests)
            .apply()
    }

    /** Appends the alert as one JSON line to alerts.jsonl. */
    fun saveAlert(alert: SecurityAlert) {
        logsDir.mkdirs()
        val json = JSONObject().apply {
            put("id", alert.id)
            put("timestamp", alert.timestamp)
            put("type", alert.type.name)
            put("severity", alert.severity.name)
            put("title", alert.title)
            put("description", alert.description)
            // JSONObject.NULL keeps a missing value as an explicit JSON null. A plain null put
            // would remove the key instead.
            put("requestId", alert.requestId ?: JSONObject.NULL)
            put("domain", alert.domain ?: JSONObject.NULL)
            put("recommendation", alert.recommendation ?: JSONObject.NULL)
            put("isResolved", alert.isResolved)
        }
        // toString without indentation keeps each alert on a single line, which the
        // line-per-record file needs.
        File(logsDir, "alerts.jsonl").appendText(json.toString() + "\n")
        prefs.edit().putInt("total_alerts", prefs.getInt("total_alerts", 0) + 1).apply()
    }

    /** isMonitoring is always false here; NetworkMonitor fills it in. */
    fun getOverallStats(): MonitoringStats = MonitoringStats(
        totalSessions = prefs.getInt("total_sessions", 0),
        totalRequests = prefs.getInt("total_requests", 0),
        suspiciousRequests = prefs.getInt("suspicious_requests", 0),
        totalAlerts = prefs.getInt("total_alerts", 0),
        isMonitoring = false
    )

    /** The session as text in the given format; only "json" is known, other formats give null. */
    fun exportSession(session: SessionData, format: String): String? =
        if (format.equals("json", ignoreCase = true)) sessionToJson(session).toString(2) else null

    private fun sessionToJson(session: SessionData): JSONObject = JSONObject().apply {
        put("sessionId", session.sessionId)
        put("startTime", session.startTime)
        // A session without an end time is written with endTime as null.
        put("endTime", session.endTime ?: JSONObject.NULL)
        put("totalRequests", session.totalRequests)
        put("suspiciousRequests", session.suspiciousRequests)
        val summary = session.summary
        put("summary", JSONObject().apply {
            put("trackingRequests", summary.trackingRequests)
            put("fingerprintingRequests", summary.fingerprintingRequests)
            put("dataCollectionRequests", summary.dataCollectionRequests)
            put("trackingDomains", JSONArray(summary.trackingDomains))
            put("suspiciousDomains", JSONArray(summary.suspiciousDomains))
            // JSON keys must be strings, so enum keys are turned into their names. For example,
            // LOW=3 and HIGH=1 become {"LOW":3,"HIGH":1}.
            put("riskDistribution", JSONObject(summary.riskDistribution.mapKeys { it.key.name }))
        })
        // Each request keeps only its id, time, method, URL, body and classification fields.
        // Headers and response data are not written.
        put("requests", JSONArray().apply {
            session.requests.forEach { request ->
                put(JSONObject().apply {
                    put("id", request.id)
                    put("timestamp", request.timestamp)
                    put("method", request.method)
                    put("url", request.url)
                    put("body", request.body ?: JSONObject.NULL)
                    put("riskLevel", request.suspicious.riskLevel.name)
                    put("isTracking", request.suspicious.isTracking)
                    put("isFingerprinting", request.suspicious.isFingerprinting)
                    put("isDataCollection", request.suspicious.isDataCollection)
                    put("trackingType", request.suspicious.trackingType ?: JSONObject.NULL)
                })
            }
        })
    }
}
