/*
 * Records the web requests and alerts raised by a WebView during a monitoring session, builds
 * session summaries from them, and presents them in Android dialogs. NetworkInterceptor reports
 * each request and alert through two callbacks. These land in bounded in-memory lists, but only
 * while isMonitoring is true. startMonitoring must run after setWebView to hook the page, and
 * stopMonitoring turns the lists into a SessionData that NetworkLogger saves. The analysis,
 * settings and file dialogs read from that state and from AnalysisFileManager, and write changed
 * settings back through updateSettings and the file manager.
 */
package com.almefen

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.util.Date
import java.util.UUID

/**
 * Основной класс для управления системой мониторинга сети
 */
class NetworkMonitor(
    private val context: Context
) {
    
    private val networkLogger = NetworkLogger(context)
    private val privacyAnalyzer = PrivacyAnalyzer()
    private val analysisFileManager = AnalysisFileManager(context)
    /**
     * The interceptor feeds both handlers below through these lambdas, so every intercepted
     * request and alert passes the isMonitoring check before it is stored.
     */
    private val interceptor = NetworkInterceptor(
        context = context,
        onRequestIntercepted = { request -> handleRequestIntercepted(request) },
        onAlertGenerated = { alert -> handleAlertGenerated(alert) }
    )
    
    /**
     * The public getter lets callers read the state, but only startMonitoring and stopMonitoring
     * change it.
     */
    var isMonitoring = false
        private set
    /**
     * Stamped in startMonitoring and used as the start time of every SessionData built until the
     * next start, including live snapshots from getCurrentSession.
     */
    private var sessionStartTime = 0L
    /**
     * Cleared only when monitoring starts, not when it stops, so after stopMonitoring the last
     * session's requests and alerts stay here until the next start.
     */
    private val currentSessionRequests = mutableListOf<NetworkRequest>()
    private val currentSessionAlerts = mutableListOf<SecurityAlert>()
    /**
     * Holds the defaults until updateSettings replaces it; bufferSize, fileLogging,
     * suspiciousAlerts and exportFormat are read from here at the moment each is needed.
     */
    private var sessionSettings = MonitoringSettings()
    
    // WebView для интеграции
    private var webView: WebView? = null
    
    /**
     * Устанавливает WebView для интеграции
     */
    fun setWebView(webView: WebView) {
        // Only stores the reference; the client and JavaScript hooks are attached in
        // startMonitoring, so a WebView set after monitoring has started is not hooked until the
        // next start.
        this.webView = webView
    }
    
    /**
     * Запускает мониторинг сетевого трафика
     */
    fun startMonitoring() {
        // A second start is ignored, so the lists of the running session are not cleared by a
        // repeated call.
        if (isMonitoring) {
            Log.w("NetworkMonitor", "Monitoring already started")
            return
        }
        
        // The flag is set only after the client and hooks are in place, so callbacks that arrive
        // during setup are dropped by the handlers; if any step throws, the flag stays false and
        // monitoring counts as not started.
        try {
            sessionStartTime = System.currentTimeMillis()
            currentSessionRequests.clear()
            currentSessionAlerts.clear()
            
            // Настраиваем перехватчик для WebView
            setupWebViewInterceptor()
            
            // Внедряем JavaScript для отслеживания
            webView?.let { interceptor.injectJavaScriptHooks(it) }
            
            isMonitoring = true
            Log.d("NetworkMonitor", "Network monitoring started")
            
        } catch (e: Exception) {
            Log.e("NetworkMonitor", "Error starting monitoring", e)
        }
    }
    
    /**
     * Останавливает мониторинг и возвращает данные сессии
     */
    fun stopMonitoring(): SessionData? {
        // With no active session nothing is saved and null is returned, so callers must handle a
        // null result.
        if (!isMonitoring) {
            Log.w("NetworkMonitor", "Monitoring not started")
            return null
        }
        
        // The snapshot is built before the flag is cleared. If saving the file or an alert throws,
        // the catch returns null while isMonitoring stays true, so the session keeps collecting.
        return try {
            val endTime = System.currentTimeMillis()
            val sessionData = createSessionData(endTime)
            
            // Сохраняем в файл если включено
            if (sessionSettings.fileLogging) {
                // Writing to file depends on the fileLogging setting, but the returned SessionData
                // and each alert are handled whether or not it is enabled.
                networkLogger.saveSessionToFile(sessionData)
            }
            
            // Сохраняем алерты
            currentSessionAlerts.forEach { alert ->
                networkLogger.saveAlert(alert)
            }
            
            isMonitoring = false
            Log.d("NetworkMonitor", "Network monitoring stopped. Session saved.")
            
            sessionData
            
        } catch (e: Exception) {
            Log.e("NetworkMonitor", "Error stopping monitoring", e)
            null
        }
    }
    
    /**
     * Настраивает перехватчик для WebView
     */
    private fun setupWebViewInterceptor() {
        // Without a WebView nothing is installed; with one, any client set on it earlier is
        // replaced by this one.
        webView?.let { webView ->
            webView.webViewClient = object : WebViewClient() {
                // WebView calls this for every resource load, including subresources. The request
                // is only handed to the interceptor for observation, and the load itself is not
                // changed.
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    request?.let { 
                        interceptor.interceptWebViewRequest(it)
                    }
                    // Returning null tells WebView to fetch the resource normally, so monitoring
                    // never blocks or rewrites traffic.
                    return null // Позволяем WebView обработать запрос
                }
                
                // A new page load replaces the page's scripts, so the hooks injected at start
                // would be lost without this second injection; the view!! assertion throws if
                // WebView passes a null view.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Повторно внедряем JavaScript хуки при загрузке страницы
                    interceptor.injectJavaScriptHooks(view!!)
                }
            }
        }
    }
    
    /**
     * Обработчик перехваченных запросов
     */
    private fun handleRequestIntercepted(request: NetworkRequest) {
        // Requests reported while monitoring is off are discarded rather than held for a later
        // session.
        if (!isMonitoring) return
        
        try {
            currentSessionRequests.add(request)
            
            // Ограничиваем размер буфера
            while (currentSessionRequests.size > sessionSettings.bufferSize) {
                currentSessionRequests.removeAt(0)
            }
            
            Log.d("NetworkMonitor", "Request intercepted: ${request.url}")
            
        } catch (e: Exception) {
            Log.e("NetworkMonitor", "Error handling intercepted request", e)
        }
    }
    
    /**
     * Обработчик генерируемых алертов
     */
    private fun handleAlertGenerated(alert: SecurityAlert) {
        // Alerts are not limited by bufferSize, so this list grows for the whole session.
        if (!isMonitoring) return
        
        try {
            currentSessionAlerts.add(alert)
            
            // Показываем уведомление если включено
            if (sessionSettings.suspiciousAlerts) {
                // Whether suspiciousAlerts is on or off, the alert is still stored above and saved
                // by stopMonitoring.
                showAlertNotification(alert)
            }
            
            Log.d("NetworkMonitor", "Alert generated: ${alert.title}")
            
        } catch (e: Exception) {
            Log.e("NetworkMonitor", "Error handling generated alert", e)
        }
    }
    
    /**
     * Показывает уведомление о подозрительной активности
     */
    private fun showAlertNotification(alert: SecurityAlert) {
        // The notification is only a warning-level log entry; nothing is shown on screen.
        Log.w("NetworkMonitor", "SECURITY ALERT: ${alert.title} - ${alert.description}")
    }
    
    /**
     * Создает данные сессии
     */
    private fun createSessionData(endTime: Long): SessionData {
        // The summary is computed from the same list at the same moment, so its totals match the
        // counts passed below.
        val summary = createSessionSummary()
        
        // The arguments are positional, so their order must match the SessionData constructor. Any
        // request whose risk level is not LOW counts as suspicious, and toList passes a new list
        // so later buffer trimming does not change this snapshot. Each call creates a fresh random
        // UUID.
        return SessionData(
            UUID.randomUUID().toString(),
            sessionStartTime,
            endTime,
            currentSessionRequests.size,
            currentSessionRequests.count { it.suspicious.riskLevel != RiskLevel.LOW },
            currentSessionRequests.toList(),
            summary,
            null,
            SessionMetadata(
                "1.0",
                Build.VERSION.RELEASE,
                Build.MODEL,
                "1.0",
                sessionSettings,
                null
            )
        )
    }
    
    /**
     * Создает сводку сессии
     */
    private fun createSessionSummary(): SessionSummary {
        // The three counters are independent, so one request that is both tracking and
        // fingerprinting is counted in both.
        val trackingRequests = currentSessionRequests.count { it.suspicious.isTracking }
        val fingerprintingRequests = currentSessionRequests.count { it.suspicious.isFingerprinting }
        val dataCollectionRequests = currentSessionRequests.count { it.suspicious.isDataCollection }
        
        // Hosts come from Uri.parse. A URL with no host, such as a relative or data URL, is
        // grouped under the literal name "unknown", and distinct keeps each host once.
        val trackingDomains = currentSessionRequests
            .filter { it.suspicious.isTracking }
            .map { Uri.parse(it.url).host ?: "unknown" }
            .distinct()
        
        val fingerprintingMethods = currentSessionRequests
            .flatMap { it.suspicious.fingerprintingMethods }
            .distinct()
        
        val privacyViolations = currentSessionRequests
            .flatMap { it.suspicious.privacyViolations }
            .distinct()
        
        val suspiciousDomains = currentSessionRequests
            .filter { it.suspicious.riskLevel != RiskLevel.LOW }
            .map { Uri.parse(it.url).host ?: "unknown" }
            .distinct()
        
        // Only levels that occur appear as keys; a level with no requests has no entry rather than
        // a zero.
        val riskLevelDistribution = currentSessionRequests
            .groupBy { it.suspicious.riskLevel }
            .mapValues { it.value.size }
        
        // Counts requests per host, most frequent first. For hosts a, b, a the result is [(a, 2),
        // (b, 1)]. eachCount keeps first-seen order and the sort is stable, so tied hosts stay in
        // the order they first appeared. Only the first ten are kept below.
        val topDomains = currentSessionRequests
            .map { Uri.parse(it.url).host ?: "unknown" }
            .groupingBy { it }
            .eachCount()
            .toList()
            .sortedByDescending { it.second }
        
        // The average response time covers only requests that have one, and with none it is 0.0.
        // Missing response sizes are skipped from the sum, which is 0 for an empty list.
        return SessionSummary(
            currentSessionRequests.size,
            currentSessionRequests.count { it.suspicious.riskLevel != RiskLevel.LOW },
            trackingRequests,
            fingerprintingRequests,
            dataCollectionRequests,
            trackingDomains,
            fingerprintingMethods,
            privacyViolations,
            suspiciousDomains,
            riskLevelDistribution,
            topDomains.take(10),
            currentSessionRequests.mapNotNull { it.responseTime }.takeIf { it.isNotEmpty() }?.average() ?: 0.0,
            currentSessionRequests.mapNotNull { it.responseSize }.sum(),
            null
        )
    }
    
    /**
     * Получает текущую сессию (если активна)
     */
    fun getCurrentSession(): SessionData? {
        // Every call builds a new snapshot with a new id, so two calls on the same session return
        // different ids and their contents may differ.
        return if (isMonitoring) {
            createSessionData(System.currentTimeMillis())
        } else {
            null
        }
    }
    
    /**
     * Получает статистику мониторинга
     */
    fun getMonitoringStats(): MonitoringStats {
        val overallStats = networkLogger.getOverallStats()
        // The logger's stored totals are combined with the live flag, because the stored stats
        // cannot know whether a session is running now.
        return overallStats.copy(isMonitoring = isMonitoring)
    }
    
    /**
     * Показывает диалог анализа
     */
    fun showAnalysisDialog() {
        // The dialog needs a live session. When monitoring is off, only the no-data prompt is
        // shown.
        val currentSession = getCurrentSession()
        if (currentSession == null) {
            showNoDataDialog()
            return
        }
        
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_network_analysis)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        setupAnalysisDialog(dialog, currentSession)
        dialog.show()
    }
    
    /**
     * Настраивает диалог анализа
     */
    private fun setupAnalysisDialog(dialog: Dialog, sessionData: SessionData) {
        // Заголовок
        dialog.findViewById<TextView>(R.id.analysisTitle)?.text = 
            "Анализ сети - ${Date(sessionData.startTime)}"
        
        // Статистика
        dialog.findViewById<TextView>(R.id.analysisStats)?.text = 
            buildStatsText(sessionData)
        
        // Список подозрительных запросов
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.analysisRecyclerView)
        // Each view lookup here is null-safe, so a layout that lacks a view just skips that part
        // of the setup.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        
        // The list shows only requests above LOW risk, using the same rule as the suspicious
        // counts in createSessionData.
        val suspiciousRequests = sessionData.requests.filter { it.suspicious.riskLevel != RiskLevel.LOW }
        val adapter = NetworkAnalysisAdapter(suspiciousRequests) { request ->
            showRequestDetails(request)
        }
        recyclerView?.adapter = adapter
        
        // Кнопка копирования подозрительных запросов
        dialog.findViewById<Button>(R.id.copyAnalysisButton)?.setOnClickListener {
            // The copied text comes from the snapshot taken when the dialog opened, so requests
            // that arrive later are not included.
            val suspiciousRequests = sessionData.requests.filter { it.suspicious.riskLevel != RiskLevel.LOW }
            
            val analysisText = buildString {
                appendLine("ПОДОЗРИТЕЛЬНЫЕ ЗАПРОСЫ")
                appendLine("=".repeat(48))
                appendLine("Сессия: ${Date(sessionData.startTime)}")
                appendLine("Всего подозрительных: ${suspiciousRequests.size}")
                appendLine()
                
                if (suspiciousRequests.isEmpty()) {
                    appendLine("Нет подозрительных запросов.")
                } else {
                    suspiciousRequests.forEachIndexed { index, request ->
                        val host = try {
                            // If parsing fails or no host is found, the copied entry reads
                            // "unknown" instead of aborting the whole text.
                            Uri.parse(request.url).host ?: "unknown"
                        } catch (e: Exception) {
                            "unknown"
                        }
                        appendLine("${index + 1}) Домен: $host")
                        appendLine("URL: ${request.url}")
                        appendLine("Метод: ${request.method}")
                        appendLine("Время: ${Date(request.timestamp)}")
                        appendLine("Уровень опасности: ${request.suspicious.riskLevel}")
                        appendLine("Сбор данных: ${if (request.suspicious.isDataCollection) "Да" else "Нет"}")
                        appendLine("Отслеживание: ${if (request.suspicious.isTracking) "Да" else "Нет"}")
                        appendLine("Снятие отпечатка: ${if (request.suspicious.isFingerprinting) "Да" else "Нет"}")
                        // Optional fields are written only when present, so entries can differ in
                        // line count; each one ends with a dashed rule of 48 characters.
                        if (request.suspicious.trackingType != null) {
                            appendLine("Тип отслеживания: ${request.suspicious.trackingType}")
                        }
                        if (request.suspicious.privacyViolations.isNotEmpty()) {
                            appendLine("Нарушения приватности: ${request.suspicious.privacyViolations.joinToString(", ")}")
                        }
                        if (request.suspicious.fingerprintingMethods.isNotEmpty()) {
                            appendLine("Методы снятия отпечатка: ${request.suspicious.fingerprintingMethods.joinToString(", ")}")
                        }
                        appendLine("-".repeat(48))
                    }
                }
            }
            
            // Копируем в системный буфер обмена
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Подозрительные запросы", analysisText)
            // Replaces whatever the clipboard held before with this plain-text clip.
            clipboard.setPrimaryClip(clip)
            
            Toast.makeText(context, "Подозрительные запросы скопированы в буфер обмена", Toast.LENGTH_SHORT).show()
        }
        
        // Кнопка управления файлами
        dialog.findViewById<Button>(R.id.manageFilesButton)?.setOnClickListener {
            // The analysis dialog stays open under the file and settings dialogs opened from these
            // buttons.
            showFileManagementDialog(dialog)
        }
        
        // Кнопка настроек
        dialog.findViewById<Button>(R.id.settingsButton)?.setOnClickListener {
            showSettingsDialog(dialog)
        }
    }
    
    /**
     * Показывает диалог инструктора
     */
    private fun showInstructorDialog(parentDialog: Dialog) {
        // A separate dialog that only shows the instruction text and closes itself.
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_network_instructor)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        val instructorText = dialog.findViewById<TextView>(R.id.instructorTextView)
        
        // Загружаем инструкцию из файла
        instructorText?.text = loadInstructionText()
        
        // Кнопка закрытия
        dialog.findViewById<Button>(R.id.closeInstructorButton)?.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Загружает текст инструкции из файла
     */
    private fun loadInstructionText(): String {
        return try {
            // The file is looked up in the parent of the app's filesDir, the app's data directory.
            // A missing file or a read error returns a message string, so the dialog always has
            // text to show.
            val file = File(context.filesDir.parent, "instructorKnopar1")
            if (file.exists()) {
                file.readText()
            } else {
                "Инструкция не найдена. Файл instructorKnopar1 должен находиться в корне проекта."
            }
        } catch (e: Exception) {
            "Ошибка загрузки инструкции: ${e.message}"
        }
    }
    
    /**
     * Показывает диалог настроек анализатора
     */
    private fun showSettingsDialog(parentDialog: Dialog) {
        // Starts from a copy of the current settings, so editing the controls changes nothing
        // until Save is pressed.
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_network_settings)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        setupSettingsDialog(dialog, getCurrentSettings())
        
        dialog.show()
    }
    
    /**
     * Настраивает диалог настроек анализатора
     */
    private fun setupSettingsDialog(dialog: Dialog, settings: MonitoringSettings) {
        // Основные настройки
        dialog.findViewById<Switch>(R.id.autoMonitoringSwitch)?.isChecked = settings.autoMonitoring
        dialog.findViewById<Switch>(R.id.fileLoggingSwitch)?.isChecked = settings.fileLogging
        dialog.findViewById<Switch>(R.id.suspiciousAlertsSwitch)?.isChecked = settings.suspiciousAlerts
        
        // Детекторы
        dialog.findViewById<Switch>(R.id.trackingDetectionSwitch)?.isChecked = settings.trackingDetection
        dialog.findViewById<Switch>(R.id.fingerprintingDetectionSwitch)?.isChecked = settings.fingerprintingDetection
        dialog.findViewById<Switch>(R.id.privacyViolationDetectionSwitch)?.isChecked = settings.privacyViolationDetection
        
        // Производительность
        dialog.findViewById<SeekBar>(R.id.bufferSizeSeekBar)?.progress = settings.bufferSize
        // logInterval is kept in milliseconds but shown in seconds; integer division truncates, so
        // 30000 becomes 30 and 1500 becomes 1.
        dialog.findViewById<SeekBar>(R.id.logIntervalSeekBar)?.progress = (settings.logInterval / 1000).toInt()
        
        // Порог риска
        val riskThresholdGroup = dialog.findViewById<RadioGroup>(R.id.riskThresholdRadioGroup)
        // CRITICAL has no radio button of its own and shows as high. Since saveSettingsFromDialog
        // reads that button back as HIGH, saving turns a CRITICAL threshold into HIGH.
        when (settings.riskThreshold) {
            RiskLevel.LOW -> riskThresholdGroup?.check(R.id.lowRiskRadio)
            RiskLevel.MEDIUM -> riskThresholdGroup?.check(R.id.mediumRiskRadio)
            RiskLevel.HIGH -> riskThresholdGroup?.check(R.id.highRiskRadio)
            RiskLevel.CRITICAL -> riskThresholdGroup?.check(R.id.highRiskRadio)
        }
        
        // Настройки файлов
        val fileSettings = analysisFileManager.settings
        dialog.findViewById<Switch>(R.id.autoFileCreationSwitch)?.isChecked = fileSettings.autoFileCreation
        
        // Период файлов
        val periodSpinner = dialog.findViewById<Spinner>(R.id.filePeriodSpinner)
        // The spinner positions follow the enum's declaration order, and saveSettingsFromDialog
        // depends on this to index values() by the selected position.
        val periodAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, 
            AnalysisFilePeriod.values().map { it.displayName })
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        periodSpinner?.adapter = periodAdapter
        periodSpinner?.setSelection(AnalysisFilePeriod.values().indexOf(fileSettings.filePeriod))
        
        // Формат файлов
        val formatSpinner = dialog.findViewById<Spinner>(R.id.fileFormatSpinner)
        val formatAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item,
            AnalysisFileFormat.values().map { it.name })
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        formatSpinner?.adapter = formatAdapter
        formatSpinner?.setSelection(AnalysisFileFormat.values().indexOf(fileSettings.preferredFormat))
        
        // Автоудаление
        dialog.findViewById<Switch>(R.id.autoDeleteSwitch)?.isChecked = fileSettings.autoDeleteEnabled
        // SeekBar clamps progress to its range, so a stored value outside the layout's limits is
        // shown clamped and saved back clamped.
        dialog.findViewById<SeekBar>(R.id.autoDeleteDaysSeekBar)?.progress = fileSettings.autoDeleteDays
        
        // Лимиты
        dialog.findViewById<SeekBar>(R.id.maxFilesSeekBar)?.progress = fileSettings.maxFilesWarning
        
        // Уведомления
        dialog.findViewById<Switch>(R.id.showNotificationsSwitch)?.isChecked = fileSettings.showNotifications
        
        // Обработчики изменения значений
        dialog.findViewById<SeekBar>(R.id.autoDeleteDaysSeekBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                dialog.findViewById<TextView>(R.id.autoDeleteDaysText)?.text = "$progress дней"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        
        dialog.findViewById<SeekBar>(R.id.maxFilesSeekBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                dialog.findViewById<TextView>(R.id.maxFilesText)?.text = "$progress файлов"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        
        dialog.findViewById<SeekBar>(R.id.bufferSizeSeekBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                dialog.findViewById<TextView>(R.id.bufferSizeText)?.text = "$progress запросов"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        
        dialog.findViewById<SeekBar>(R.id.logIntervalSeekBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                dialog.findViewById<TextView>(R.id.logIntervalText)?.text = "$progress секунд"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        
        // Кнопка сохранения
        dialog.findViewById<Button>(R.id.saveSettingsButton)?.setOnClickListener {
            // Settings are applied before the dialog closes, because the save reads its values
            // from this dialog's views.
            saveSettingsFromDialog(dialog)
            dialog.dismiss()
        }
        
        // Кнопка управления файлами
        dialog.findViewById<Button>(R.id.manageFilesButton)?.setOnClickListener {
            // This opens the same file manager as the analysis dialog's button.
            showFileManagementDialog(dialog)
        }
    }
    
    /**
     * Сохраняет настройки из диалога
     */
    private fun saveSettingsFromDialog(dialog: Dialog) {
        // Each missing view falls back to a default value. exportFormat is always reset to "json"
        // and excludedDomains to empty, because the dialog has no controls for them. Seconds are
        // turned back into milliseconds: 30 becomes 30000.
        val settings = MonitoringSettings(
            autoMonitoring = dialog.findViewById<Switch>(R.id.autoMonitoringSwitch)?.isChecked ?: true,
            fileLogging = dialog.findViewById<Switch>(R.id.fileLoggingSwitch)?.isChecked ?: true,
            suspiciousAlerts = dialog.findViewById<Switch>(R.id.suspiciousAlertsSwitch)?.isChecked ?: true,
            trackingDetection = dialog.findViewById<Switch>(R.id.trackingDetectionSwitch)?.isChecked ?: true,
            fingerprintingDetection = dialog.findViewById<Switch>(R.id.fingerprintingDetectionSwitch)?.isChecked ?: true,
            privacyViolationDetection = dialog.findViewById<Switch>(R.id.privacyViolationDetectionSwitch)?.isChecked ?: true,
            bufferSize = dialog.findViewById<SeekBar>(R.id.bufferSizeSeekBar)?.progress ?: 1000,
            logInterval = (dialog.findViewById<SeekBar>(R.id.logIntervalSeekBar)?.progress ?: 30) * 1000L,
            exportFormat = "json",
            excludedDomains = emptyList(),
            riskThreshold = when (dialog.findViewById<RadioGroup>(R.id.riskThresholdRadioGroup)?.checkedRadioButtonId) {
                // Any checked id other than low or high, including no selection, maps to MEDIUM.
                R.id.lowRiskRadio -> RiskLevel.LOW
                R.id.highRiskRadio -> RiskLevel.HIGH
                else -> RiskLevel.MEDIUM
            }
        )
        
        // Takes effect at once: the new bufferSize applies from the next intercepted request, and
        // the new fileLogging and alert flags apply at their next use.
        updateSettings(settings)
        
        // Сохраняем настройки файлов
        val fileSettings = AnalysisFileSettings(
            autoFileCreation = dialog.findViewById<Switch>(R.id.autoFileCreationSwitch)?.isChecked ?: true,
            filePeriod = AnalysisFilePeriod.values()[dialog.findViewById<Spinner>(R.id.filePeriodSpinner)?.selectedItemPosition ?: 0],
            preferredFormat = AnalysisFileFormat.values()[dialog.findViewById<Spinner>(R.id.fileFormatSpinner)?.selectedItemPosition ?: 0],
            autoDeleteEnabled = dialog.findViewById<Switch>(R.id.autoDeleteSwitch)?.isChecked ?: false,
            autoDeleteDays = dialog.findViewById<SeekBar>(R.id.autoDeleteDaysSeekBar)?.progress ?: 30,
            maxFilesWarning = dialog.findViewById<SeekBar>(R.id.maxFilesSeekBar)?.progress ?: 50,
            showNotifications = dialog.findViewById<Switch>(R.id.showNotificationsSwitch)?.isChecked ?: true
        )
        
        // File settings are stored by AnalysisFileManager separately from the monitoring settings
        // applied above.
        analysisFileManager.saveSettings(fileSettings)
    }
    
    /**
     * Показывает диалог управления файлами
     */
    private fun showFileManagementDialog(parentDialog: Dialog) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_analysis_files)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        // Unlike most lookups in this class, the RecyclerView is used without a null check, so the
        // layout must contain analysisFilesRecyclerView.
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.analysisFilesRecyclerView)
        // The list is read once when the dialog opens. Rename, delete, create and merge close this
        // dialog instead of refreshing it, so reopening it shows the new list.
        val analysisFiles = analysisFileManager.getAnalysisFiles()
        
        val adapter = AnalysisFilesAdapter(
            files = analysisFiles,
            onPreviewClick = { fileInfo -> showFilePreview(fileInfo, dialog) },
            onMenuClick = { fileInfo -> showFileContextMenu(fileInfo, dialog) }
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        
        // Кнопка создания файла
        dialog.findViewById<Button>(R.id.createFileButton)?.setOnClickListener {
            createAnalysisFileFromCurrentSession(dialog)
        }
        
        // Кнопка объединения файлов
        dialog.findViewById<Button>(R.id.mergeFilesButton)?.setOnClickListener {
            showMergeFilesDialog(dialog)
        }
        
        // Кнопка закрытия
        dialog.findViewById<Button>(R.id.closeFilesButton)?.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Создает файл анализа из текущей сессии
     */
    private fun createAnalysisFileFromCurrentSession(parentDialog: Dialog) {
        // A file can only be created while monitoring is active, and it holds a single live
        // snapshot of the current session.
        val currentSession = getCurrentSession()
        if (currentSession != null) {
            val analysisFile = analysisFileManager.createAnalysisFile(listOf(currentSession))
            analysisFile?.let {
                Toast.makeText(context, "Файл '${it.fileName}' создан", Toast.LENGTH_SHORT).show()
                parentDialog.dismiss()
            } ?: run {
                Toast.makeText(context, "Ошибка создания файла", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "Нет данных для создания файла", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * Показывает предварительный просмотр файла
     */
    private fun showFilePreview(fileInfo: AnalysisFileInfo, parentDialog: Dialog) {
        try {
            // UI work is posted to the main looper, so it runs on the UI thread whichever thread
            // calls the content callback. A null content is treated as a load failure.
            analysisFileManager.getFileContent(fileInfo.fileName) { content ->
                // Выполняем UI операции в главном потоке
                Handler(Looper.getMainLooper()).post {
                    try {
                        if (content != null) {
                            showFileContentDialog(fileInfo, content, parentDialog)
                        } else {
                            Toast.makeText(context, "Ошибка загрузки файла", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(context, "Ошибка отображения файла: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Ошибка открытия файла: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * Показывает контекстное меню файла
     */
    private fun showFileContextMenu(fileInfo: AnalysisFileInfo, parentDialog: Dialog) {
        val options = arrayOf(
            "Просмотреть содержимое",
            "Переименовать",
            "Отправить файл",
            "Удалить"
        )
        
        // The indices in the when below must match the order of the options array.
        AlertDialog.Builder(context)
            .setTitle(fileInfo.fileName)
            .setItems(options) { _, which ->
                when (which) {
                    0 -> showFilePreview(fileInfo, parentDialog) // Предварительный просмотр
                    1 -> showRenameFileDialog(fileInfo, parentDialog) // Переименовать
                    // Sharing closes neither this menu's parent nor any other dialog, and any
                    // failure is left to the file manager.
                    2 -> analysisFileManager.shareFile(fileInfo.fileName) // Отправить
                    3 -> showDeleteFileConfirmation(fileInfo, parentDialog) // Удалить
                }
            }
            .show()
    }
    
    /**
     * Показывает диалог переименования файла
     */
    private fun showRenameFileDialog(fileInfo: AnalysisFileInfo, parentDialog: Dialog) {
        val input = EditText(context)
        input.setText(fileInfo.fileName)
        
        AlertDialog.Builder(context)
            .setTitle("Переименовать файл")
            .setView(input)
            .setPositiveButton("Переименовать") { _, _ ->
                val newName = input.text.toString().trim()
                // A blank name, or one equal to the current name, closes the prompt without doing
                // anything or showing a message.
                if (newName.isNotEmpty() && newName != fileInfo.fileName) {
                    val success = analysisFileManager.renameFile(fileInfo.fileName, newName)
                    if (success) {
                        Toast.makeText(context, "Файл переименован", Toast.LENGTH_SHORT).show()
                        // The file list is now stale, so the file-management dialog is closed
                        // rather than left showing the old name.
                        parentDialog.dismiss()
                    } else {
                        Toast.makeText(context, "Ошибка переименования", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
    
    /**
     * Показывает подтверждение удаления файла
     */
    private fun showDeleteFileConfirmation(fileInfo: AnalysisFileInfo, parentDialog: Dialog) {
        AlertDialog.Builder(context)
            .setTitle("Удалить файл")
            .setMessage("Вы уверены, что хотите удалить файл '${fileInfo.fileName}'?")
            .setPositiveButton("Удалить") { _, _ ->
                val success = analysisFileManager.deleteFile(fileInfo.fileName)
                if (success) {
                    Toast.makeText(context, "Файл удален", Toast.LENGTH_SHORT).show()
                    // On success the file-management dialog closes, for the same reason as after a
                    // rename.
                    parentDialog.dismiss()
                } else {
                    Toast.makeText(context, "Ошибка удаления", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
    
    /**
     * Показывает диалог объединения файлов
     */
    private fun showMergeFilesDialog(parentDialog: Dialog) {
        val analysisFiles = analysisFileManager.getAnalysisFiles()
        val fileNames = analysisFiles.map { it.fileName }.toTypedArray()
        
        // Kept in step with the checkboxes by name, so the merge receives file names, not
        // positions.
        val selectedFiles = mutableSetOf<String>()
        AlertDialog.Builder(context)
            .setTitle("Выберите файлы для объединения")
            .setMultiChoiceItems(fileNames, null) { _, which, isChecked ->
                if (isChecked) {
                    selectedFiles.add(fileNames[which])
                } else {
                    selectedFiles.remove(fileNames[which])
                }
            }
            .setPositiveButton("Объединить") { _, _ ->
                if (selectedFiles.size >= 2) {
                    showMergeProgressDialog(selectedFiles.toList(), parentDialog)
                } else {
                    Toast.makeText(context, "Выберите минимум 2 файла", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
    
    /**
     * Показывает прогресс объединения файлов
     */
    private fun showMergeProgressDialog(selectedFiles: List<String>, parentDialog: Dialog) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_merge_progress)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // The dialog cannot be cancelled, so it stays until the worker thread posts its dismiss.
        dialog.setCancelable(false)
        
        val progressBar = dialog.findViewById<ProgressBar>(R.id.mergeProgressBar)
        val statusText = dialog.findViewById<TextView>(R.id.mergeStatusText)
        
        statusText?.text = "Объединение файлов..."
        progressBar?.max = selectedFiles.size
        
        dialog.show()
        
        // Выполняем объединение в фоновом потоке
        Thread {
            try {
                // The name is "merged_" followed by the current epoch milliseconds and ".json".
                val mergedFileName = "merged_${System.currentTimeMillis()}.json"
                val mergedFile = analysisFileManager.mergeFiles(selectedFiles, mergedFileName)
                
                Handler(Looper.getMainLooper()).post {
                    dialog.dismiss()
                    if (mergedFile != null) {
                        Toast.makeText(context, "Файлы объединены в '${mergedFileName}'", Toast.LENGTH_SHORT).show()
                        // On success the file-management dialog is closed too, so its list is
                        // rebuilt when it is opened again.
                        parentDialog.dismiss()
                    } else {
                        Toast.makeText(context, "Ошибка объединения файлов", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post {
                    dialog.dismiss()
                    Toast.makeText(context, "Ошибка: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }
    
    /**
     * Показывает содержимое файла
     */
    private fun showFileContentDialog(fileInfo: AnalysisFileInfo, content: String, parentDialog: Dialog) {
        // Any failure while building the dialog becomes a toast instead of crashing the caller on
        // the UI thread.
        try {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.dialog_file_content)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            
            // Заголовок
            val titleTextView = dialog.findViewById<TextView>(R.id.fileContentTitle)
            titleTextView?.text = fileInfo.fileName
            
            // Содержимое файла
            val contentTextView = dialog.findViewById<TextView>(R.id.fileContentText)
            contentTextView?.text = content
            // The text is selectable so the user can copy part of it; the button below copies all
            // of it.
            contentTextView?.setTextIsSelectable(true)
            
            // Кнопка копирования
            val copyButton = dialog.findViewById<Button>(R.id.copyContentButton)
            copyButton?.setOnClickListener {
                try {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Анализ файла", content)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(context, "Содержимое скопировано в буфер обмена", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(context, "Ошибка копирования: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
            
            // Кнопка закрытия
            dialog.findViewById<Button>(R.id.closeContentButton)?.setOnClickListener {
                dialog.dismiss()
            }
            
            dialog.show()
        } catch (e: Exception) {
            Toast.makeText(context, "Ошибка создания диалога: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * Строит текст статистики
     */
    private fun buildStatsText(sessionData: SessionData): String {
        // The first five lines are request counts. The last three are sizes of the distinct
        // domain, method and violation lists, not request counts.
        return buildString {
            appendLine("Всего запросов: ${sessionData.totalRequests}")
            appendLine("Подозрительных: ${sessionData.suspiciousRequests}")
            appendLine("Отслеживающих: ${sessionData.summary.trackingRequests}")
            appendLine("Снятие отпечатка: ${sessionData.summary.fingerprintingRequests}")
            appendLine("Сбор данных: ${sessionData.summary.dataCollectionRequests}")
            appendLine()
            appendLine("Отслеживающие домены: ${sessionData.summary.trackingDomains.size}")
            appendLine("Методы снятия отпечатка: ${sessionData.summary.fingerprintingMethods.size}")
            appendLine("Нарушения приватности: ${sessionData.summary.privacyViolations.size}")
        }
    }
    
    /**
     * Показывает детали запроса
     */
    private fun showRequestDetails(request: NetworkRequest) {
        // Lists the same fields as the clipboard text in setupAnalysisDialog, though in a
        // different order.
        val details = buildString {
            appendLine("URL: ${request.url}")
            appendLine("Метод: ${request.method}")
            appendLine("Время: ${Date(request.timestamp)}")
            appendLine("Уровень риска: ${request.suspicious.riskLevel}")
            appendLine("Отслеживание: ${if (request.suspicious.isTracking) "Да" else "Нет"}")
            appendLine("Снятие отпечатка: ${if (request.suspicious.isFingerprinting) "Да" else "Нет"}")
            appendLine("Сбор данных: ${if (request.suspicious.isDataCollection) "Да" else "Нет"}")
            if (request.suspicious.trackingType != null) {
                appendLine("Тип отслеживания: ${request.suspicious.trackingType}")
            }
            if (request.suspicious.fingerprintingMethods.isNotEmpty()) {
                appendLine("Методы снятия отпечатка: ${request.suspicious.fingerprintingMethods.joinToString(", ")}")
            }
            if (request.suspicious.privacyViolations.isNotEmpty()) {
                appendLine("Нарушения приватности: ${request.suspicious.privacyViolations.joinToString(", ")}")
            }
        }
        
        // Показываем в диалоге
        val dialog = Dialog(context)
        // This view is reached from a row click in the analysis list, so only requests above LOW
        // risk get here.
        dialog.setContentView(R.layout.dialog_network_log)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        val logTextView = dialog.findViewById<TextView>(R.id.networkLogTextView)
        logTextView?.text = details
        logTextView?.setTextIsSelectable(true)
        
        dialog.show()
    }
    
    /**
     * Экспортирует данные сессии
     */
    private fun exportSessionData(sessionData: SessionData) {
        // Uses the format from the current settings, which saveSettingsFromDialog always sets to
        // "json"; only a non-null result is logged.
        val exportData = networkLogger.exportSession(sessionData, sessionSettings.exportFormat)
        if (exportData != null) {
            Log.d("NetworkMonitor", "Session data exported")
        }
    }
    
    /**
     * Показывает диалог отсутствия данных
     */
    private fun showNoDataDialog() {
        // The positive button only starts monitoring, and the analysis dialog must be opened again
        // to see data.
        AlertDialog.Builder(context)
            .setTitle("Анализ сети")
            .setMessage("Мониторинг не активен. Начните мониторинг для анализа сетевой активности.")
            .setPositiveButton("Начать мониторинг") { _, _ ->
                startMonitoring()
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
    
    /**
     * Обновляет настройки мониторинга
     */
    fun updateSettings(newSettings: MonitoringSettings) {
        // A copy is stored, so the instance the caller passed is not the one held here.
        sessionSettings = newSettings.copy()
    }
    
    /**
     * Получает текущие настройки
     */
    fun getCurrentSettings(): MonitoringSettings {
        // Returns a copy, so changing the result has no effect until it is passed back to
        // updateSettings.
        return sessionSettings.copy()
    }
    
    /**
     * Проверяет, работает ли мониторинг
     */
    fun isMonitoringActive(): Boolean {
        // Same value as the isMonitoring property.
        return isMonitoring
    }
    
    /**
     * Получает количество запросов в текущей сессии
     */
    fun getCurrentRequestCount(): Int {
        // After stopMonitoring this still reports the finished session's count, because the list
        // is only cleared at the next start; it is at most bufferSize.
        return currentSessionRequests.size
    }
    
    /**
     * Получает количество алертов в текущей сессии
     */
    fun getCurrentAlertCount(): Int {
        // Alerts are not limited by bufferSize, and like the request count this keeps the last
        // session's value after a stop.
        return currentSessionAlerts.size
    }
}
