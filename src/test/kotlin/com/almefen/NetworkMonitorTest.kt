/*
 * Robolectric tests of the network monitor as reached from the main activity. Monitoring is
 * started from the analysis button's offer. Requests are fed either through the WebView client's
 * shouldInterceptRequest or through the page-script bridge. The session's classification,
 * counters, alerts and saved files are then read back. Ending the activity through the kept
 * controller stops monitoring and writes the logs. Later steps read the analysis dialog, its
 * settings and its file manager through the latest shown dialog. Background file work is awaited
 * by polling with waitFor.
 */
package com.almefen

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    /**
     * The controller is kept so that tests can drive pause, stop and destroy, which end monitoring
     * and write its files.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Getters rather than stored values, so they always read from the activity set up for the
     * current test.
     */
    private val monitor get() = activity.networkMonitor
    private val webView get() = activity.binding.webView

    /**
     * Three sample requests: a tracking endpoint, a canvas script and a plain page. The first test
     * expects them to be rated HIGH, HIGH and LOW risk.
     */
    private val tracker = "https://www.google-analytics.com/collect?tid=1"
    private val canvas = "https://cdn.example.org/canvas.js"
    private val plain = "https://example.org/index.html"

    @Before
    fun setUp() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    /** FileProvider keeps its roots per authority in a static cache, while each test has its own files dir. */
    @Before
    @After
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 300 times, sleeping 10 ms between tries, about 3 s in all. Each try idles the
     * main looper so results posted from background work arrive. When time runs out it fails with
     * "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(300) { idle(); if (condition()) return; Thread.sleep(10) }
        fail("timed out")
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * Every call must return null, meaning the monitor records the request but leaves loading to
     * the WebView.
     */
    private fun feed(vararg urls: String) = urls.forEach {
        assertEquals(null, shadowOf(webView).webViewClient.shouldInterceptRequest(webView, request(it)))
    }

    /**
     * Idles after the click so the dialog's effect has happened before the caller checks it.
     */
    private fun positive(dialog: AlertDialog) = dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }

    /** The analysis button first offers to start monitoring; the offer's button starts it. */
    private fun startFromAnalysisButton() {
        activity.binding.analysisButton.performClick()
        positive(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(monitor.isMonitoring)
    }

    /**
     * Once monitoring runs, the same button opens the analysis dialog instead of the start offer.
     */
    private fun openAnalysisDialog(): Dialog {
        activity.binding.analysisButton.performClick()
        return ShadowDialog.getLatestDialog()
    }

    private fun clipboardText() =
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun sessionsDir() = File(activity.filesDir, "analysis_files/sessions")

    @Test
    fun requestsThroughTheInstalledClientAndPageScriptsAreClassified() {
        startFromAnalysisButton()
        feed(tracker, canvas, plain)
        // The interface registered as "AlmeFenNetwork" receives requests reported by page scripts.
        // Its arguments are the kind, the method, the URL and the body. The lower-case "post" is
        // expected to be stored as "POST".
        val bridge = shadowOf(webView).getJavascriptInterface("AlmeFenNetwork") as NetworkInterceptor.ScriptBridge
        bridge.onScriptRequest("fetch", "post", "https://example.org/api/user/profile", "{\"name\":\"x\"}")

        val session = monitor.getCurrentSession()!!
        val byUrl = session.requests.associateBy { it.url }
        // The tracker is expected to count as both tracking and data collection, but not
        // fingerprinting, with HIGH risk.
        byUrl.getValue(tracker).suspicious.run {
            assertTrue(isTracking && isDataCollection && !isFingerprinting)
            assertEquals("google_analytics", trackingType)
            assertEquals(RiskLevel.HIGH, riskLevel)
        }
        byUrl.getValue(canvas).run {
            assertTrue(isScript && suspicious.isFingerprinting)
            assertEquals(listOf("canvas_fingerprinting"), suspicious.fingerprintingMethods)
            assertEquals(RiskLevel.HIGH, suspicious.riskLevel)
        }
        assertEquals(RiskLevel.LOW, byUrl.getValue(plain).suspicious.riskLevel)
        // The profile API path counts as data collection but not as tracking, which gives MEDIUM
        // risk.
        byUrl.getValue("https://example.org/api/user/profile").run {
            assertTrue(isFetch && suspicious.isDataCollection && !suspicious.isTracking)
            assertEquals("POST" to "{\"name\":\"x\"}", method to body)
            assertEquals(RiskLevel.MEDIUM, suspicious.riskLevel)
        }
        assertEquals(4, session.totalRequests)
        // Every request except the plain page is suspicious, which makes 3 of 4.
        assertEquals(3, session.suspiciousRequests)
        // The summary counts each flag separately, so one request can add to several counters. The
        // tracker, for example, counts toward both tracking and data collection.
        assertEquals(listOf(2, 1, 2), session.summary.run { listOf(trackingRequests, fingerprintingRequests, dataCollectionRequests) })
        assertEquals(listOf("www.google-analytics.com"), session.summary.trackingDomains.filter { "google" in it })
        // Each of the three suspicious requests is expected to raise one alert.
        assertEquals(3, monitor.getCurrentAlertCount())
    }

    @Test
    fun stoppingWithTheActivitySavesTheSessionAndItsAlerts() {
        startFromAnalysisButton()
        feed(tracker, plain)
        // The main screen's page events (address bar, history) keep working while monitoring runs.
        webView.loadUrl(plain)
        // Finishing the load still updates the address bar and the tab's history while the monitor
        // is active.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals(plain, activity.binding.urlInput.text.toString())
        assertEquals(plain, activity.historyRepository.readForTab(activity.currentTab()!!.id).last().url)
        // Destroying the activity is expected to stop monitoring, write a session_ file and append
        // alerts to alerts.jsonl, one JSON object per line.
        controller.pause().stop().destroy()

        assertFalse(monitor.isMonitoring)
        val logs = File(activity.filesDir, "network_logs")
        val session = JSONObject(logs.listFiles()!!.single { it.name.startsWith("session_") }.readText())
        assertEquals(2, session.getInt("totalRequests"))
        assertEquals(tracker, session.getJSONArray("requests").getJSONObject(0).getString("url"))
        val alert = JSONObject(File(logs, "alerts.jsonl").readLines().single())
        assertEquals(AlertType.TRACKING.name, alert.getString("type"))
        assertEquals("www.google-analytics.com", alert.getString("domain"))
        // The totals across all saved sessions: one session, two requests, one suspicious, one
        // alert.
        assertEquals(listOf(1, 2, 1, 1), monitor.getMonitoringStats().run { listOf(totalSessions, totalRequests, suspiciousRequests, totalAlerts) })
    }

    @Test
    fun analysisDialogShowsStatsSuspiciousListDetailsAndCopies() {
        startFromAnalysisButton()
        feed(tracker, plain)
        val dialog = openAnalysisDialog()
        val stats = dialog.findViewById<TextView>(R.id.analysisStats).text.toString()
        assertTrue(stats, "Всего запросов: 2" in stats && "Подозрительных: 1" in stats)

        val list = dialog.findViewById<RecyclerView>(R.id.analysisRecyclerView)
        val adapter = list.adapter as NetworkAnalysisAdapter
        assertEquals(1, adapter.itemCount)
        // Creating and binding a holder by hand avoids needing a measured layout to reach row 0.
        val holder = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 0) }
        assertEquals("www.google-analytics.com", holder.itemView.findViewById<TextView>(R.id.requestDomainText).text)
        holder.itemView.performClick()
        val details = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.networkLogTextView).text.toString()
        assertTrue(details, "URL: $tracker" in details && "Уровень риска: HIGH" in details && "google_analytics" in details)

        dialog.findViewById<Button>(R.id.copyAnalysisButton).performClick()
        val copied = clipboardText()
        // The copied report lists only suspicious requests, so the plain page's URL must be
        // missing from it.
        assertTrue(copied, "Всего подозрительных: 1" in copied && "URL: $tracker" in copied && plain !in copied)
    }

    @Test
    fun settingsAreAppliedAndFileSettingsKeptWithAutoDelete() {
        startFromAnalysisButton()
        feed(tracker)
        val analysis = openAnalysisDialog()
        analysis.findViewById<Button>(R.id.settingsButton).performClick()
        val settings = ShadowDialog.getLatestDialog()
        val logging = settings.findViewById<Switch>(R.id.fileLoggingSwitch)
        assertTrue(logging.isChecked)
        logging.isChecked = false
        settings.findViewById<RadioGroup>(R.id.riskThresholdRadioGroup).check(R.id.highRiskRadio)
        // The enum ordinal is used as the spinner position, which relies on the spinner listing
        // formats in enum order.
        settings.findViewById<Spinner>(R.id.fileFormatSpinner).setSelection(AnalysisFileFormat.TXT.ordinal)
        settings.findViewById<Switch>(R.id.autoDeleteSwitch).isChecked = true
        settings.findViewById<SeekBar>(R.id.autoDeleteDaysSeekBar).progress = 7
        assertEquals("7 дней", settings.findViewById<TextView>(R.id.autoDeleteDaysText).text)
        settings.findViewById<Button>(R.id.saveSettingsButton).performClick()

        // The monitor applies the logging switch and the risk threshold. The format and
        // auto-delete settings are kept by AnalysisFileManager.
        monitor.getCurrentSettings().run { assertEquals(false to RiskLevel.HIGH, fileLogging to riskThreshold) }
        AnalysisFileManager(activity).settings.run {
            assertEquals(Triple(AnalysisFileFormat.TXT, true, 7), Triple(preferredFormat, autoDeleteEnabled, autoDeleteDays))
        }

        // A file older than the kept days goes when the next file is created.
        val old = File(sessionsDir(), "old.json").apply { writeText("{}"); setLastModified(System.currentTimeMillis() - 8L * 86_400_000) }
        analysis.findViewById<Button>(R.id.manageFilesButton).performClick()
        // Creating a file triggers the auto-delete, which removes the old one. The only file left
        // is the new one in TXT format.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.createFileButton).performClick()
        assertFalse(old.exists())
        val created = sessionsDir().listFiles()!!.single()
        assertTrue(created.name.endsWith(".txt") && "АНАЛИЗ СЕТЕВОГО ТРАФИКА" in created.readText())

        // With file logging off, stopping saves the alerts but no session file.
        controller.pause().stop().destroy()
        // With file logging off, the logs folder holds only the alerts file after stopping.
        assertEquals(listOf("alerts.jsonl"), File(activity.filesDir, "network_logs").list()!!.toList())
    }

    @Test
    fun analysisFilesAreCreatedListedPreviewedRenamedSharedMergedAndDeleted() {
        startFromAnalysisButton()
        feed(tracker, plain)
        val analysis = openAnalysisDialog()
        fun openFiles(): Dialog {
            analysis.findViewById<Button>(R.id.manageFilesButton).performClick()
            return ShadowDialog.getLatestDialog()
        }
        fun row(files: Dialog, name: String): View {
            val list = files.findViewById<RecyclerView>(R.id.analysisFilesRecyclerView)
            val adapter = list.adapter as AnalysisFilesAdapter
            // Binds each position into a fresh holder and picks the row by its file name text.
            // single fails if no row, or more than one row, has that name.
            return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView }
                .single { it.findViewById<TextView>(R.id.fileNameText).text == name }
        }
        fun menu(name: String, item: Int) {
            row(openFiles(), name).performLongClick()
            // The long-click menu's item indices, as the steps after each call show: 1 renames, 2
            // shares, 3 deletes.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
            idle()
        }

        openFiles().findViewById<Button>(R.id.createFileButton).performClick()
        val first = sessionsDir().listFiles()!!.single()
        assertEquals("Файл '${first.name}' создан", ShadowToast.getTextOfLatestToast())
        // The created JSON holds the current session, with both requests fed in.
        assertEquals(2, JSONObject(first.readText()).getJSONArray("sessions").getJSONObject(0).getInt("totalRequests"))

        menu(first.name, 1)
        val rename = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(rename).view as EditText).setText("first.json")
        positive(rename)
        assertTrue(File(sessionsDir(), "first.json").exists() && !first.exists())
        openFiles().findViewById<Button>(R.id.createFileButton).performClick()
        val second = sessionsDir().listFiles()!!.single { it.name != "first.json" }

        row(openFiles(), "first.json").performClick()
        // The preview is loaded in the background, so the test waits until its text view exists.
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.fileContentText) != null }
        val preview = ShadowDialog.getLatestDialog()
        assertEquals(File(sessionsDir(), "first.json").readText(), preview.findViewById<TextView>(R.id.fileContentText).text.toString())
        preview.findViewById<Button>(R.id.copyContentButton).performClick()
        assertEquals(File(sessionsDir(), "first.json").readText(), clipboardText())

        menu(second.name, 2)
        // Sharing starts a chooser that wraps an intent whose stream is a content URI from the
        // app's FileProvider.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val stream = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.almefen.fileprovider", stream.authority)

        openFiles().findViewById<Button>(R.id.mergeFilesButton).performClick()
        val choose = ShadowAlertDialog.getLatestAlertDialog()
        // Ticks the first two files in the list before confirming the merge.
        shadowOf(choose).clickOnItem(0)
        shadowOf(choose).clickOnItem(1)
        positive(choose)
        // The merge finishes in the background and reports through a toast, which is polled for.
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Файлы объединены") == true }
        val merged = sessionsDir().listFiles()!!.single { it.name.startsWith("merged_") }
        // The merged file's metadata counts the sessions taken from both sources.
        assertEquals(2, JSONObject(merged.readText()).getJSONObject("metadata").getInt("sessionsCount"))

        menu("first.json", 3)
        positive(ShadowAlertDialog.getLatestAlertDialog())
        // Deleting first.json leaves only the second created file and the merged one.
        assertEquals(setOf(second.name, merged.name), sessionsDir().list()!!.toSet())
    }
}
