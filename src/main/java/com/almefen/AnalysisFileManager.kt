package com.almefen

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class AnalysisFileManager(private val context: Context) {
    
    private val analysisFilesDir = File(context.filesDir, "analysis_files")
    private val sessionsDir = File(analysisFilesDir, "sessions")
    private val exportsDir = File(analysisFilesDir, "exports")
    
    // Settings
    var settings = AnalysisFileSettings()
        private set
    
    // Cache
    private val fileMetadataCache = mutableMapOf<String, AnalysisFileInfo>()
    // Filled on the background reader thread and read on the caller's, so it is a concurrent map.
    private val fileContentCache = java.util.concurrent.ConcurrentHashMap<String, String>()
    
    // Background executor
    private val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    
    init {
        createDirectories()
        loadSettings()
    }
    
    private fun createDirectories() {
        if (!analysisFilesDir.exists()) {
            analysisFilesDir.mkdirs()
        }
        if (!sessionsDir.exists()) {
            sessionsDir.mkdirs()
        }
        if (!exportsDir.exists()) {
            exportsDir.mkdirs()
        }
    }
    
    private fun loadSettings() {
        val prefs = context.getSharedPreferences("analysis_file_settings", Context.MODE_PRIVATE)
        settings = AnalysisFileSettings(
            autoFileCreation = prefs.getBoolean("auto_file_creation", true),
            filePeriod = AnalysisFilePeriod.valueOf(
                prefs.getString("file_period", AnalysisFilePeriod.DAILY.name) ?: AnalysisFilePeriod.DAILY.name
            ),
            preferredFormat = AnalysisFileFormat.valueOf(
                prefs.getString("preferred_format", AnalysisFileFormat.JSON.name) ?: AnalysisFileFormat.JSON.name
            ),
            autoDeleteEnabled = prefs.getBoolean("auto_delete_enabled", false),
            autoDeleteDays = prefs.getInt("auto_delete_days", 30),
            maxFilesWarning = prefs.getInt("max_files_warning", 50),
            showNotifications = prefs.getBoolean("show_notifications", true)
        )
    }
    
    fun saveSettings(newSettings: AnalysisFileSettings) {
        settings = newSettings
        val prefs = context.getSharedPreferences("analysis_file_settings", Context.MODE_PRIVATE)
        prefs.edit()
            .putBoolean("auto_file_creation", settings.autoFileCreation)
            .putString("file_period", settings.filePeriod.name)
            .putString("preferred_format", settings.preferredFormat.name)
            .putBoolean("auto_delete_enabled", settings.autoDeleteEnabled)
            .putInt("auto_delete_days", settings.autoDeleteDays)
            .putInt("max_files_warning", settings.maxFilesWarning)
            .putBoolean("show_notifications", settings.showNotifications)
            .apply()
    }
    
    /**
     * Returns null and logs when any step throws, including the write itself. A null fileName gets
     * a timestamped name, and an existing file with that name is overwritten.
     */
    fun createAnalysisFile(sessions: List<SessionData>, fileName: String? = null): AnalysisFileInfo? {
        return try {
            val actualFileName = fileName ?: generateFileName()
            val file = File(sessionsDir, actualFileName)
            
            // sizeBytes is left at its default here because the file does not exist yet. The real
            // size is filled in after the write.
            val fileInfo = AnalysisFileInfo(
                fileName = actualFileName,
                filePath = file.absolutePath,
                sessionsCount = sessions.size,
                createdAt = System.currentTimeMillis(),
                totalRequests = sessions.sumOf { it.totalRequests },
                threatsDetected = sessions.sumOf { it.suspiciousRequests },
                format = settings.preferredFormat,
                period = settings.filePeriod
            )
            
            // The format comes from the current settings, so the same sessions can land in
            // different formats between calls.
            when (settings.preferredFormat) {
                AnalysisFileFormat.JSON -> createJsonFile(file, sessions, fileInfo)
                AnalysisFileFormat.CSV -> createCsvFile(file, sessions, fileInfo)
                AnalysisFileFormat.TXT -> createTxtFile(file, sessions, fileInfo)
                AnalysisFileFormat.PDF -> createPdfFile(file, sessions, fileInfo)
            }
            
            // Update file info with actual size
            val updatedFileInfo = fileInfo.copy(sizeBytes = file.length())
            
            // Cache metadata; content cached for an overwritten file is stale
            fileMetadataCache[actualFileName] = updatedFileInfo
            fileContentCache.remove(actualFileName)
            
            // Check file limits
            checkFileLimits()
            
            updatedFileInfo
        } catch (e: Exception) {
            android.util.Log.e("AnalysisFileManager", "Error creating analysis file", e)
            null
        }
    }
    
    /**
     * Indented by 2 spaces for readability. mergeFiles and createFileInfoFromFile later read the
     * "sessions" array back from this layout.
     */
    private fun createJsonFile(file: File, sessions: List<SessionData>, fileInfo: AnalysisFileInfo) {
        val json = JSONObject().apply {
            put("metadata", createMetadataJson(fileInfo))
            put("suspiciousOverview", createSuspiciousOverviewJson(sessions))
            put("sessions", createSessionsJson(sessions))
            put("statistics", createStatisticsJson(sessions))
        }
        
        file.writeText(json.toString(2))
    }
    
    private fun createCsvFile(file: File, sessions: List<SessionData>, fileInfo: AnalysisFileInfo) {
        val csv = StringBuilder()
        
        // Header
        csv.appendLine("Session ID,Start Time,End Time,Total Requests,Threats Detected,Domains,Risk Level")
        
        // Data
        sessions.forEach { session ->
            val domains = session.summary.topDomains.size
            // Column value is the weighted average bucket from calculateAverageRisk, or "UNKNOWN"
            // for an empty or all-zero distribution.
            val riskLevel = calculateAverageRisk(session.summary.riskDistribution)
            
            // Fields are written unquoted, so a value containing a comma shifts the columns after
            // it. A null endTime appears as the text null.
            csv.appendLine("${session.sessionId},${session.startTime},${session.endTime},${session.totalRequests},${session.suspiciousRequests},$domains,$riskLevel")
        }
        
        file.writeText(csv.toString())
    }
    
    private fun createTxtFile(file: File, sessions: List<SessionData>, fileInfo: AnalysisFileInfo) {
        val txt = StringBuilder()
        
        txt.appendLine("АНАЛИЗ СЕТЕВОГО ТРАФИКА")
        txt.appendLine("=".repeat(50))
        txt.appendLine("Файл: ${fileInfo.fileName}")
        // Dates use the device default locale and time zone, so the same file renders differently
        // on other devices.
        txt.appendLine("Создан: ${SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(fileInfo.createdAt))}")
        txt.appendLine("Сессий: ${fileInfo.sessionsCount}")
        txt.appendLine("Запросов: ${fileInfo.totalRequests}")
        txt.appendLine("Угроз: ${fileInfo.threatsDetected}")
        txt.appendLine("")
        
        sessions.forEachIndexed { index, session ->
            txt.appendLine("СЕССИЯ ${index + 1}")
            txt.appendLine("-".repeat(30))
            txt.appendLine("ID: ${session.sessionId}")
            txt.appendLine("Время: ${SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(session.startTime))}")
            txt.appendLine("Запросов: ${session.totalRequests}")
            txt.appendLine("Угроз: ${session.suspiciousRequests}")
            txt.appendLine("")
        }

        file.writeText(txt.toString())
    }

    /**
     * One flagged request as the overview sees it. Both overview builders reduce their input to
     * this shape, so live sessions and sessions read back from JSON give the same overview.
     */
    private data class SuspiciousLine(
        val url: String,
        val domain: String,
        val riskLevel: String,
        val isTracking: Boolean,
        val isDataCollection: Boolean,
        val isFingerprinting: Boolean
    )
    
    /**
     * The output is the same plain text as TXT. Only the file name extension differs.
     */
    private fun createPdfFile(file: File, sessions: List<SessionData>, fileInfo: AnalysisFileInfo) {
        // PDF output is written as plain text
        createTxtFile(file, sessions, fileInfo)
    }
    
    /**
     * Cached metadata wins over the disk. Uncached files are read in full to rebuild it, which can
     * be slow for large files. Returns an empty list when the directory cannot be listed.
     */
    fun getAnalysisFiles(): List<AnalysisFileInfo> {
        val files = sessionsDir.listFiles()?.filter { it.isFile } ?: emptyList()
        return files.map { file ->
            fileMetadataCache[file.name] ?: createFileInfoFromFile(file)
        }.sortedByDescending { it.createdAt }
    }
    
    /**
     * Only the sessions count is recovered, and only from valid JSON. Other files report 0
     * sessions. Totals are always 0, and format and period are always JSON and DAILY, whatever the
     * file holds. createdAt is the file modification time.
     */
    private fun createFileInfoFromFile(file: File): AnalysisFileInfo {
        val content = file.readText()
        val sessionsCount = try {
            val json = org.json.JSONObject(content)
            json.getJSONArray("sessions").length()
        } catch (e: Exception) {
            0
        }
        
        return AnalysisFileInfo(
            fileName = file.name,
            filePath = file.absolutePath,
            sizeBytes = file.length(),
            createdAt = file.lastModified(),
            sessionsCount = sessionsCount,
            totalRequests = 0,
            threatsDetected = 0,
            format = AnalysisFileFormat.JSON,
            period = AnalysisFilePeriod.DAILY
        )
    }
    
    /**
     * On a cache hit the callback runs on the caller's thread before this returns. Otherwise it
     * runs later on the background thread, so callers must switch threads before touching UI. A
     * missing file or a read error gives null.
     */
    fun getFileContent(fileName: String, callback: (String?) -> Unit) {
        if (fileContentCache.containsKey(fileName)) {
            callback(fileContentCache[fileName])
            return
        }
        
        backgroundExecutor.execute {
            try {
                val file = File(sessionsDir, fileName)
                if (file.exists()) {
                    val content = file.readText()
                    // Written from the single background thread, while cache hits are read on the
                    // caller's thread.
                    fileContentCache[fileName] = content
                    callback(content)
                } else {
                    callback(null)
                }
            } catch (e: Exception) {
                android.util.Log.e("AnalysisFileManager", "Error reading file content", e)
                callback(null)
            }
        }
    }
    
    /**
     * Returns null when no session could be read from any listed file, or when writing fails.
     * Missing and unparseable files are skipped without failing the whole merge.
     */
    fun mergeFiles(fileNames: List<String>, newFileName: String): AnalysisFileInfo? {
        return try {
            // Merge sessions arrays and aggregate statistics.
            val mergedSessions = JSONArray()
            // Lists only files whose sessions array was read to the end. A file cut short by the
            // inner catch is still partly merged but is not listed here.
            val mergedFrom = JSONArray()
            var totalRequests = 0
            var totalThreats = 0
            var totalSessionsCount = 0

            fileNames.forEach { fileName ->
                val file = File(sessionsDir, fileName)
                // Returning from this lambda skips this file only. It does not leave mergeFiles.
                if (!file.exists()) return@forEach

                val json = try {
                    JSONObject(file.readText())
                } catch (e: Exception) {
                    android.util.Log.e("AnalysisFileManager", "Error parsing file $fileName", e)
                    return@forEach
                }

                val sessionsArray = json.optJSONArray("sessions") ?: JSONArray()
                for (i in 0 until sessionsArray.length()) {
                    try {
                        // Entries that are not objects are skipped and are not counted.
                        val raw = sessionsArray.optJSONObject(i) ?: continue
                        // Copy object to break references.
                        val copy = JSONObject(raw.toString())
                        mergedSessions.put(copy)
                        totalSessionsCount++
                        totalRequests += copy.optInt("totalRequests", 0)
                        // Totals are summed from each session's own fields. A missing field counts
                        // as 0, so sessions without counts lower the totals.
                        totalThreats += copy.optInt("suspiciousRequests", 0)
                    } catch (e: Exception) {
                        android.util.Log.e("AnalysisFileManager", "Error parsing file $fileName", e)
                        // Stop reading this file but continue merging others.
                        return@forEach
                    }
                }
                // Reached only after every entry of this file was handled.
                mergedFrom.put(fileName)
            }

            if (mergedSessions.length() <= 0) {
                android.util.Log.w("AnalysisFileManager", "No sessions found to merge")
                return null
            }

            // Create merged file
            val safeNewName = if (newFileName.endsWith(".json")) newFileName else "$newFileName.json"
            val newFile = File(sessionsDir, safeNewName)
            val mergedJson = JSONObject().apply {
                put("metadata", JSONObject().apply {
                    put("fileName", safeNewName)
                    put("createdAt", System.currentTimeMillis())
                    put("sessionsCount", totalSessionsCount)
                    put("totalRequests", totalRequests)
                    put("threatsDetected", totalThreats)
                    put("format", AnalysisFileFormat.JSON.name)
                    // Merged files are always labelled DAILY, whatever the periods of the source
                    // files were.
                    put("period", AnalysisFilePeriod.DAILY.name)
                    put("mergedFrom", mergedFrom)
                    put("mergeMode", "data_copy")
                })
                // Rebuilt from the copied JSON because the merged sessions exist only as JSON, not
                // as SessionData.
                put("suspiciousOverview", createSuspiciousOverviewJsonFromSessionsJson(mergedSessions))
                put("sessions", mergedSessions)
                put("statistics", JSONObject().apply {
                    put("totalSessions", totalSessionsCount)
                    put("totalRequests", totalRequests)
                    put("totalThreats", totalThreats)
                    // Guarded against division by zero, although at least one session is always
                    // present by this point.
                    put("averageRequestsPerSession", if (totalSessionsCount > 0) totalRequests.toDouble() / totalSessionsCount else 0.0)
                })
            }

            newFile.writeText(mergedJson.toString(2))

            val mergedInfo = AnalysisFileInfo(
                fileName = safeNewName,
                filePath = newFile.absolutePath,
                sizeBytes = newFile.length(),
                createdAt = newFile.lastModified(),
                sessionsCount = totalSessionsCount,
                totalRequests = totalRequests,
                threatsDetected = totalThreats,
                format = AnalysisFileFormat.JSON,
                period = AnalysisFilePeriod.DAILY
            )
            
            // Update cache
            fileMetadataCache[safeNewName] = mergedInfo
            fileContentCache.remove(safeNewName)
            
            mergedInfo
        } catch (e: Exception) {
            android.util.Log.e("AnalysisFileManager", "Error merging files", e)
            null
        }
    }
    
    // Overview of suspicious lines only (no request bodies)
    private fun createSuspiciousOverviewJson(sessions: List<SessionData>): JSONObject {
        val allRequests = sessions.flatMap { it.requests }
        // Anything above LOW counts as suspicious.
        val suspiciousRequests = allRequests.filter { it.suspicious.riskLevel != RiskLevel.LOW }

        val suspiciousLines = suspiciousRequests.map { r ->
            SuspiciousLine(
                url = r.url,
                domain = try { Uri.parse(r.url).host ?: "unknown" } catch (e: Exception) { "unknown" },
                riskLevel = r.suspicious.riskLevel.name,
                isTracking = r.suspicious.isTracking,
                isDataCollection = r.suspicious.isDataCollection,
                isFingerprinting = r.suspicious.isFingerprinting
            )
        }
        // The overview keeps only domain, URL and flags, never headers or bodies.
        return createSuspiciousOverviewCore(suspiciousLines)
    }

    private fun createSuspiciousOverviewJsonFromSessionsJson(sessionsArray: JSONArray): JSONObject {
        val suspiciousLines = mutableListOf<SuspiciousLine>()
        for (i in 0 until sessionsArray.length()) {
            val session = sessionsArray.optJSONObject(i) ?: continue
            // Sessions without a "requests" array add nothing, so a merge of files that held no
            // requests gets an empty overview.
            val reqs = session.optJSONArray("requests") ?: continue
            for (j in 0 until reqs.length()) {
                val r = reqs.optJSONObject(j) ?: continue
                val suspicious = r.optJSONObject("suspicious") ?: continue
                // A missing riskLevel is treated as LOW, so the request is left out of the
                // overview.
                val riskLevel = suspicious.optString("riskLevel", "LOW")
                if (riskLevel == "LOW") continue
                val url = r.optString("url", "")
                val domain = try { Uri.parse(url).host ?: "unknown" } catch (e: Exception) { "unknown" }
                suspiciousLines.add(
                    SuspiciousLine(
                        url = url,
                        domain = domain,
                        riskLevel = riskLevel,
                        isTracking = suspicious.optBoolean("isTracking", false),
                        isDataCollection = suspicious.optBoolean("isDataCollection", false),
                        isFingerprinting = suspicious.optBoolean("isFingerprinting", false)
                    )
                )
            }
        }
        return createSuspiciousOverviewCore(suspiciousLines)
    }

    /**
     * Counts cover every line passed in. Domains are limited to the 20 most frequent, and lines to
     * the first 50 in input order. Example: 120 flagged requests give totalSuspiciousRequests 120
     * but only 50 entries in topSuspiciousRequests.
     */
    private fun createSuspiciousOverviewCore(suspiciousLines: List<SuspiciousLine>): JSONObject {
        val domainCounts = suspiciousLines.groupingBy { it.domain }.eachCount()
        // Ties keep first-seen order, because sortedByDescending is stable.
        val topDomains = domainCounts.toList().sortedByDescending { it.second }.take(20)
        val lines = JSONArray()
        suspiciousLines.take(50).forEach { line ->
            lines.put(
                JSONObject().apply {
                    put("domain", line.domain)
                    put("url", line.url)
                    put("riskLevel", line.riskLevel)
                    put("tracking", line.isTracking)
                    put("dataCollection", line.isDataCollection)
                    put("fingerprinting", line.isFingerprinting)
                }
            )
        }
        return JSONObject().apply {
            put("totalSuspiciousRequests", suspiciousLines.size)
            put("trackingCount", suspiciousLines.count { it.isTracking })
            put("dataCollectionCount", suspiciousLines.count { it.isDataCollection })
            put("fingerprintingCount", suspiciousLines.count { it.isFingerprinting })
            put("topDomains", JSONArray().apply {
                topDomains.forEach { (domain, count) ->
                    put(JSONArray().put(domain).put(count))
                }
            })
            put("topSuspiciousRequests", lines)
        }
    }
    
    /**
     * Any missing required key or wrong type makes the whole session null rather than partly
     * filled. Requests and browser info are never restored, so totals come from the stored
     * counters instead.
     */
    private fun parseSessionFromJson(sessionJson: JSONObject): SessionData? {
        return try {
            val sessionId = sessionJson.getString("sessionId")
            val startTime = sessionJson.getLong("startTime")
            // endTime may be absent or JSON null. Both map to null, matching how
            // createSessionsJson writes an open session.
            val endTime = if (sessionJson.has("endTime") && !sessionJson.isNull("endTime")) {
                sessionJson.getLong("endTime")
            } else {
                null
            }
            val totalRequests = sessionJson.getInt("totalRequests")
            val suspiciousRequests = sessionJson.getInt("suspiciousRequests")
            
            // Requests are not restored from JSON
            val requests = emptyList<NetworkRequest>()
            
            val summary = parseSessionSummaryFromJson(sessionJson.getJSONObject("summary"))
            
            val metadata = parseSessionMetadataFromJson(sessionJson.getJSONObject("sessionMetadata"))
            
            SessionData(
                sessionId = sessionId,
                startTime = startTime,
                endTime = endTime,
                totalRequests = totalRequests,
                suspiciousRequests = suspiciousRequests,
                requests = requests,
                summary = summary,
                browserInfo = null,
                sessionMetadata = metadata
            )
        } catch (e: Exception) {
            android.util.Log.e("AnalysisFileManager", "Error parsing session from JSON", e)
            null
        }
    }
    
    // Helper methods for JSON parsing
    private fun parseSessionSummaryFromJson(summaryJson: JSONObject): SessionSummary {
        return SessionSummary(
            totalRequests = summaryJson.getInt("totalRequests"),
            suspiciousRequests = summaryJson.getInt("suspiciousRequests"),
            trackingRequests = summaryJson.getInt("trackingRequests"),
            fingerprintingRequests = summaryJson.getInt("fingerprintingRequests"),
            dataCollectionRequests = summaryJson.getInt("dataCollectionRequests"),
            trackingDomains = parseStringListFromJson(summaryJson.getJSONArray("trackingDomains")),
            fingerprintingMethods = parseStringListFromJson(summaryJson.getJSONArray("fingerprintingMethods")),
            privacyViolations = parseStringListFromJson(summaryJson.getJSONArray("privacyViolations")),
            suspiciousDomains = parseStringListFromJson(summaryJson.getJSONArray("suspiciousDomains")),
            riskDistribution = parseRiskDistributionFromJson(summaryJson.getJSONObject("riskDistribution")),
            topDomains = parseTopDomainsFromJson(summaryJson.getJSONArray("topDomains")),
            averageResponseTime = summaryJson.getDouble("averageResponseTime"),
            totalDataTransferred = summaryJson.getLong("totalDataTransferred"),
            uniqueIPs = if (summaryJson.has("uniqueIPs") && !summaryJson.isNull("uniqueIPs")) {
                parseStringListFromJson(summaryJson.getJSONArray("uniqueIPs"))
            } else null
        )
    }
    
    private fun parseSessionMetadataFromJson(metadataJson: JSONObject): SessionMetadata {
        return SessionMetadata(
            appVersion = metadataJson.getString("appVersion"),
            androidVersion = metadataJson.getString("androidVersion"),
            deviceModel = metadataJson.getString("deviceModel"),
            monitoringVersion = if (metadataJson.has("monitoringVersion")) metadataJson.getString("monitoringVersion") else "1.0",
            settings = parseMonitoringSettingsFromJson(metadataJson.getJSONObject("settings")),
            notes = if (metadataJson.has("notes") && !metadataJson.isNull("notes")) metadataJson.getString("notes") else null
        )
    }
    
    private fun parseMonitoringSettingsFromJson(settingsJson: JSONObject): MonitoringSettings {
        return MonitoringSettings(
            autoMonitoring = settingsJson.getBoolean("autoMonitoring"),
            fileLogging = settingsJson.getBoolean("fileLogging"),
            suspiciousAlerts = settingsJson.getBoolean("suspiciousAlerts"),
            trackingDetection = settingsJson.getBoolean("trackingDetection"),
            fingerprintingDetection = settingsJson.getBoolean("fingerprintingDetection"),
            privacyViolationDetection = settingsJson.getBoolean("privacyViolationDetection"),
            bufferSize = settingsJson.getInt("bufferSize"),
            logInterval = settingsJson.getLong("logInterval"),
            exportFormat = settingsJson.getString("exportFormat"),
            excludedDomains = parseStringListFromJson(settingsJson.getJSONArray("excludedDomains")),
            riskThreshold = RiskLevel.valueOf(settingsJson.getString("riskThreshold"))
        )
    }
    
    private fun parseStringListFromJson(jsonArray: JSONArray): List<String> {
        val list = mutableListOf<String>()
        for (i in 0 until jsonArray.length()) {
            list.add(jsonArray.getString(i))
        }
        return list
    }
    
    private fun parseRiskDistributionFromJson(riskJson: JSONObject): Map<RiskLevel, Int> {
        val map = mutableMapOf<RiskLevel, Int>()
        val keys = riskJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Every key must be a RiskLevel name, as written by createRiskDistributionJson. Any
            // other key throws.
            val riskLevel = RiskLevel.valueOf(key)
            val value = riskJson.getInt(key)
            map[riskLevel] = value
        }
        return map
    }
    
    private fun parseTopDomainsFromJson(jsonArray: JSONArray): List<Pair<String, Int>> {
        val list = mutableListOf<Pair<String, Int>>()
        for (i in 0 until jsonArray.length()) {
            val pairJson = jsonArray.getJSONArray(i)
            val domain = pairJson.getString(0)
            val count = pairJson.getInt(1)
            list.add(Pair(domain, count))
        }
        return list
    }
    
    /**
     * Refuses to overwrite an existing target and returns false instead. Cached entries under the
     * old name are dropped rather than moved, so the new name is rebuilt from disk on the next
     * listing.
     */
    fun renameFile(oldFileName: String, newFileName: String): Boolean {
        return try {
            val oldFile = File(sessionsDir, oldFileName)
            val newFile = File(sessionsDir, newFileName)
            
            if (oldFile.exists() && !newFile.exists()) {
                val success = oldFile.renameTo(newFile)
                if (success) {
                    // Update cache
                    fileMetadataCache.remove(oldFileName)
                    fileContentCache.remove(oldFileName)
                }
                success
            } else {
                false
            }
        } catch (e: Exception) {
            android.util.Log.e("AnalysisFileManager", "Error renaming file", e)
            false
        }
    }
    
    fun deleteFile(fileName: String): Boolean {
        return try {
            val file = File(sessionsDir, fileName)
            // Returns false for a missing file, and in that case the caches are left untouched.
            val success = file.delete()
            
            if (success) {
                // Remove from cache
                fileMetadataCache.remove(fileName)
                fileContentCache.remove(fileName)
            }
            
            success
        } catch (e: Exception) {
            android.util.Log.e("AnalysisFileManager", "Error deleting file", e)
            false
        }
    }
    
    /**
     * The authority must match a FileProvider declared for this package, and that provider must
     * expose the sessions directory. Otherwise getUriForFile throws and this returns false.
     */
    fun shareFile(fileName: String): Boolean {
        return try {
            val file = File(sessionsDir, fileName)
            if (!file.exists()) return false
            
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                // Generic type, so the chooser offers targets whatever the file format is.
                type = "application/octet-stream"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the file through the content URI without a storage
                // permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            context.startActivity(Intent.createChooser(shareIntent, "Отправить файл анализа"))
            
            true
        } catch (e: Exception) {
            android.util.Log.e("AnalysisFileManager", "Error sharing file", e)
            false
        }
    }
    
    /**
     * Only logs when the count reaches the warning level. Files are never deleted for being too
     * many, only for age.
     */
    private fun checkFileLimits() {
        val files = getAnalysisFiles()
        
        if (files.size >= settings.maxFilesWarning) {
            android.util.Log.w("AnalysisFileManager", "Too many analysis files: ${files.size}")
        }
        
        if (settings.autoDeleteEnabled) {
            // Example: with 30 days the cutoff is now minus 2,592,000,000 ms. For uncached files
            // createdAt is the file modification time, so touching a file keeps it.
            val cutoffTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(settings.autoDeleteDays.toLong())
            val filesToDelete = files.filter { it.createdAt < cutoffTime }
            
            filesToDelete.forEach { fileInfo ->
                deleteFile(fileInfo.fileName)
            }
        }
    }
    
    // Helper methods
    
    private fun generateFileName(): String {
        // Minute resolution. Two files created in the same minute with the same format get the
        // same name, and the second overwrites the first.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault())
        val timestamp = dateFormat.format(Date())
        return "analysis_$timestamp.${settings.preferredFormat.extension}"
    }
    
    /**
     * Weights run from LOW=1 to CRITICAL=4, and the average is then bucketed. Example: LOW 2 and
     * HIGH 2 give (2+6)/4 = 2.0, which is MEDIUM. CRITICAL needs an average above 3.5.
     */
    private fun calculateAverageRisk(riskDistribution: Map<RiskLevel, Int>): String {
        if (riskDistribution.isEmpty()) return "UNKNOWN"
        
        val totalRequests = riskDistribution.values.sum()
        // Guards the division below when all counts are zero.
        if (totalRequests == 0) return "UNKNOWN"
        
        var weightedSum = 0
        riskDistribution.forEach { (level, count) ->
            weightedSum += when (level) {
                RiskLevel.LOW -> count * 1
                RiskLevel.MEDIUM -> count * 2
                RiskLevel.HIGH -> count * 3
                RiskLevel.CRITICAL -> count * 4
            }
        }
        
        val average = weightedSum.toDouble() / totalRequests
        return when {
            average <= 1.5 -> "LOW"
            average <= 2.5 -> "MEDIUM"
            average <= 3.5 -> "HIGH"
            else -> "CRITICAL"
        }
    }
    
    // JSON conversion methods
    
    private fun createMetadataJson(fileInfo: AnalysisFileInfo): JSONObject {
        return JSONObject().apply {
            put("fileName", fileInfo.fileName)
            put("createdAt", fileInfo.createdAt)
            put("sessionsCount", fileInfo.sessionsCount)
            put("totalRequests", fileInfo.totalRequests)
            put("threatsDetected", fileInfo.threatsDetected)
            put("format", fileInfo.format.name)
            put("period", fileInfo.period.name)
        }
    }
    
    private fun createSessionsJson(sessions: List<SessionData>): JSONArray {
        return JSONArray().apply {
            sessions.forEach { session ->
                put(JSONObject().apply {
                    put("sessionId", session.sessionId)
                    put("startTime", session.startTime)
                    // JSONObject.NULL keeps the key present. Putting a Kotlin null would remove
                    // the key, which parseSessionFromJson handles the same way, but other readers
                    // may not.
                    put("endTime", session.endTime ?: JSONObject.NULL)
                    put("totalRequests", session.totalRequests)
                    put("suspiciousRequests", session.suspiciousRequests)
                    put("requests", createRequestsJson(session.requests))
                    put("summary", createSessionSummaryJson(session.summary))
                    put("browserInfo", createBrowserInfoJson(session.browserInfo))
                    put("sessionMetadata", createSessionMetadataJson(session.sessionMetadata))
                })
            }
        }
    }
    
    private fun createSessionSummaryJson(summary: SessionSummary): JSONObject {
        return JSONObject().apply {
            put("totalRequests", summary.totalRequests)
            put("suspiciousRequests", summary.suspiciousRequests)
            put("trackingRequests", summary.trackingRequests)
            put("fingerprintingRequests", summary.fingerprintingRequests)
            put("dataCollectionRequests", summary.dataCollectionRequests)
            put("trackingDomains", JSONArray(summary.trackingDomains))
            put("fingerprintingMethods", JSONArray(summary.fingerprintingMethods))
            put("privacyViolations", JSONArray(summary.privacyViolations))
            put("suspiciousDomains", JSONArray(summary.suspiciousDomains))
            put("riskDistribution", createRiskDistributionJson(summary.riskDistribution))
            put("topDomains", createTopDomainsJson(summary.topDomains))
            put("averageResponseTime", summary.averageResponseTime)
            put("totalDataTransferred", summary.totalDataTransferred)
            // Written as JSON null when absent. The reader checks both has and isNull to restore
            // null.
            put("uniqueIPs", summary.uniqueIPs?.let { JSONArray(it) } ?: JSONObject.NULL)
        }
    }
    
    private fun createSessionMetadataJson(metadata: SessionMetadata): JSONObject {
        return JSONObject().apply {
            put("appVersion", metadata.appVersion)
            put("androidVersion", metadata.androidVersion)
            put("deviceModel", metadata.deviceModel)
            put("monitoringVersion", metadata.monitoringVersion)
            put("settings", createMonitoringSettingsJson(metadata.settings))
            put("notes", metadata.notes ?: JSONObject.NULL)
        }
    }
    
    private fun createMonitoringSettingsJson(settings: MonitoringSettings): JSONObject {
        return JSONObject().apply {
            put("autoMonitoring", settings.autoMonitoring)
            put("fileLogging", settings.fileLogging)
            put("suspiciousAlerts", settings.suspiciousAlerts)
            put("trackingDetection", settings.trackingDetection)
            put("fingerprintingDetection", settings.fingerprintingDetection)
            put("privacyViolationDetection", settings.privacyViolationDetection)
            put("bufferSize", settings.bufferSize)
            put("logInterval", settings.logInterval)
            put("exportFormat", settings.exportFormat)
            put("excludedDomains", JSONArray(settings.excludedDomains))
            put("riskThreshold", settings.riskThreshold.name)
        }
    }
    
    private fun createRiskDistributionJson(riskDistribution: Map<RiskLevel, Int>): JSONObject {
        return JSONObject().apply {
            riskDistribution.forEach { (level, count) ->
                put(level.name, count)
            }
        }
    }
    
    private fun createTopDomainsJson(topDomains: List<Pair<String, Int>>): JSONArray {
        return JSONArray().apply {
            topDomains.forEach { (domain, count) ->
                put(JSONArray().apply {
                    put(domain)
                    put(count)
                })
            }
        }
    }
    
    /**
     * Statistics over captured requests can differ from totalRequests, which comes from the
     * session counters. An empty session list makes the average NaN, which JSONObject rejects, so
     * createAnalysisFile then returns null.
     */
    private fun createStatisticsJson(sessions: List<SessionData>): JSONObject {
        val allRequests = sessions.flatMap { it.requests }
        val suspiciousDomains = allRequests
            .filter { it.suspicious.riskLevel != RiskLevel.LOW }
            .mapNotNull { request ->
                try {
                    // Requests whose URL has no host are dropped here, unlike the overview, which
                    // counts them as "unknown".
                    Uri.parse(request.url).host
                } catch (e: Exception) {
                    null
                }
            }
        val topSuspiciousDomains = suspiciousDomains
            .groupingBy { it }
            .eachCount()
            .toList()
            .sortedByDescending { it.second }
            .take(10)

        return JSONObject().apply {
            put("totalSessions", sessions.size)
            put("totalRequests", sessions.sumOf { it.totalRequests })
            put("totalThreats", sessions.sumOf { it.suspiciousRequests })
            put("averageRequestsPerSession", sessions.map { it.totalRequests }.average())
            put("totalCapturedRequests", allRequests.size)
            put("capturedSuspiciousRequests", allRequests.filter { it.suspicious.riskLevel != RiskLevel.LOW }.size)
            put("totalDataTransferred", sessions.sumOf { it.summary.totalDataTransferred })
            put("trackingRequests", sessions.sumOf { it.summary.trackingRequests })
            put("fingerprintingRequests", sessions.sumOf { it.summary.fingerprintingRequests })
            put("dataCollectionRequests", sessions.sumOf { it.summary.dataCollectionRequests })
            put("topSuspiciousDomains", JSONArray().apply {
                topSuspiciousDomains.forEach { (domain, count) ->
                    put(JSONArray().put(domain).put(count))
                }
            })
        }
    }
    
    private fun createRequestsJson(requests: List<NetworkRequest>): JSONArray {
        return JSONArray().apply {
            requests.forEach { request ->
                put(JSONObject().apply {
                    put("id", request.id)
                    put("timestamp", request.timestamp)
                    put("url", request.url)
                    put("method", request.method)
                    // The whole header, cookie and storage content is stored in plain form in the
                    // file.
                    put("headers", JSONObject(request.headers))
                    put("body", request.body ?: JSONObject.NULL)
                    put("responseCode", request.responseCode ?: JSONObject.NULL)
                    put("responseHeaders", request.responseHeaders?.let { JSONObject(it) } ?: JSONObject.NULL)
                    put("responseSize", request.responseSize ?: JSONObject.NULL)
                    put("responseTime", request.responseTime ?: JSONObject.NULL)
                    put("suspicious", createSuspiciousInfoJson(request.suspicious))
                    put("browserData", createBrowserInfoJson(request.browserData))
                    put("referrer", request.referrer ?: JSONObject.NULL)
                    put("origin", request.origin ?: JSONObject.NULL)
                    put("isAjax", request.isAjax)
                    put("isFetch", request.isFetch)
                    put("isXHR", request.isXHR)
                    put("isWebSocket", request.isWebSocket)
                    put("isImage", request.isImage)
                    put("isScript", request.isScript)
                    put("isStylesheet", request.isStylesheet)
                })
            }
        }
    }
    
    private fun createSuspiciousInfoJson(suspicious: SuspiciousInfo): JSONObject {
        return JSONObject().apply {
            put("isTracking", suspicious.isTracking)
            put("isFingerprinting", suspicious.isFingerprinting)
            put("isDataCollection", suspicious.isDataCollection)
            put("riskLevel", suspicious.riskLevel.name)
            put("trackingType", suspicious.trackingType ?: JSONObject.NULL)
            put("fingerprintingMethods", JSONArray(suspicious.fingerprintingMethods))
            put("privacyViolations", JSONArray(suspicious.privacyViolations))
            put("suspiciousHeaders", JSONArray(suspicious.suspiciousHeaders))
            put("suspiciousDomains", JSONArray(suspicious.suspiciousDomains))
        }
    }
    
    /**
     * Returns JSONObject.NULL for a null argument, so the key is still written.
     */
    private fun createBrowserInfoJson(browserInfo: BrowserData?): Any {
        return if (browserInfo != null) {
            JSONObject().apply {
                put("userAgent", browserInfo.userAgent)
                put("screen", browserInfo.screen?.let { screen ->
                    JSONObject().apply {
                        put("width", screen.width)
                        put("height", screen.height)
                        put("colorDepth", screen.colorDepth)
                        put("pixelDepth", screen.pixelDepth)
                        put("availWidth", screen.availWidth)
                        put("availHeight", screen.availHeight)
                    }
                } ?: JSONObject.NULL)
                put("navigator", browserInfo.navigator?.let { navigator ->
                    JSONObject().apply {
                        put("userAgent", navigator.userAgent)
                        put("language", navigator.language)
                        put("platform", navigator.platform)
                        put("cookieEnabled", navigator.cookieEnabled)
                        put("doNotTrack", navigator.doNotTrack ?: JSONObject.NULL)
                        put("hardwareConcurrency", navigator.hardwareConcurrency)
                        put("maxTouchPoints", navigator.maxTouchPoints)
                        put("vendor", navigator.vendor)
                        put("vendorSub", navigator.vendorSub)
                        put("productSub", navigator.productSub)
                        put("appName", navigator.appName)
                        put("appVersion", navigator.appVersion)
                        put("appCodeName", navigator.appCodeName)
                    }
                } ?: JSONObject.NULL)
                put("cookies", JSONArray().apply {
                    browserInfo.cookies.forEach { cookie ->
                        put(JSONObject().apply {
                            put("name", cookie.name)
                            put("value", cookie.value)
                            put("domain", cookie.domain)
                            put("path", cookie.path)
                            put("expires", cookie.expires ?: JSONObject.NULL)
                            put("secure", cookie.secure)
                            put("httpOnly", cookie.httpOnly)
                            put("sameSite", cookie.sameSite ?: JSONObject.NULL)
                        })
                    }
                })
                put("localStorage", JSONObject(browserInfo.localStorage))
                put("sessionStorage", JSONObject(browserInfo.sessionStorage))
                put("timezone", browserInfo.timezone ?: JSONObject.NULL)
                put("language", browserInfo.language)
                put("languages", JSONArray(browserInfo.languages))
                put("online", browserInfo.online)
                put("connection", browserInfo.connection?.let { connection ->
                    JSONObject().apply {
                        put("effectiveType", connection.effectiveType ?: JSONObject.NULL)
                        put("downlink", connection.downlink ?: JSONObject.NULL)
                        put("rtt", connection.rtt ?: JSONObject.NULL)
                        put("saveData", connection.saveData ?: JSONObject.NULL)
                    }
                } ?: JSONObject.NULL)
            }
        } else {
            JSONObject.NULL
        }
    }
}
