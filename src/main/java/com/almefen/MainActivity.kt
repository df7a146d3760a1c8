/*
 * Runs the browser screen: one WebView shared by a list of tabs, with currentTabIndex choosing the
 * tab that is shown. Every tab change goes through openInCurrentTab, openInNewTab or selectTab,
 * which save the tab list to preferences and then load the URL. When a load reaches 100 percent,
 * onPageLoaded syncs the tab and address bar with the final URL and records a history visit,
 * unless the historyNavigation flag marks the load as a back or forward step. onCreate also wires
 * the permission prompt, fragment capture, bookmarks, network monitor and notes, and sets up the
 * bottom drawer last, after the objects its actions use exist.
 */
package com.almefen

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almefen.databinding.ActivityMainBinding
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import kotlin.math.abs

/**
 * The start: the main screen with the web view, its tabs and their history.
 */
class MainActivity : AppCompatActivity() {
    /** A browser tab; the id (> 0) keys its history and playback and is kept across restarts. */
    data class Tab(
        val id: Long,
        val url: String,
        var faviconLoaded: Boolean = false
    )

    lateinit var binding: ActivityMainBinding
    lateinit var settingsManager: SettingsManager
    lateinit var networkMonitor: NetworkMonitor
    lateinit var notesNavigationManager: NotesNavigationManager
    // Background playback of a tab's page; no view or drawer action of the code starts it yet.
    lateinit var playbackCoordinator: PlaybackCoordinator
    lateinit var historyRepository: BrowserHistoryRepository
    lateinit var historyMenuController: HistoryMenuController
    lateinit var webRtcPermissionManager: WebRtcPermissionManager
    lateinit var bookmarksRepository: BookmarksRepository
    lateinit var bookmarksMenuController: BookmarksMenuController
    lateinit var fragmentCapture: FragmentCapture
    /**
     * Created on the first dialog call, which happens after onCreate has run.
     */
    private val appDialogs by lazy { AppDialogs(this) }

    lateinit var bottomDrawerExecutor: BottomDrawerActionExecutor
    lateinit var bottomDrawerViewBinder: BottomDrawerViewBinder
    /**
     * Holds a default config until setUpBottomDrawer loads the stored one; the settings dialog
     * replaces it on save.
     */
    var bottomDrawerConfig = BottomDrawerConfig()
    /**
     * Remembered so a re-render after saving settings keeps the drawer open or closed as it was.
     */
    var bottomDrawerExpanded = false

    /**
     * Tab URLs are changed by replacing the element with a copy, so ids stay stable while the list
     * is rewritten.
     */
    val tabs = mutableListOf<Tab>()
    /**
     * May point at nothing when tabs is empty; currentTab() then returns null.
     */
    var currentTabIndex = 0

    /** Set while a back/forward step loads a page, so that the step is not recorded as a visit. */
    private var historyNavigation = false

    // Address bar: typed addresses and knopar://news-supply links (UrlRouter -> NewsSupplyLauncher).
    val urlRouter = UrlRouter(this, ::showTimedMessage, ::openInCurrentTab, ::openInNewTab)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        settingsManager = SettingsManager(this)
        playbackCoordinator = PlaybackCoordinator(this, PlaybackStateRepository(this))
        historyRepository = BrowserHistoryRepository(this)
        // The current tab id is given as a lambda, so the controller reads the tab shown at the
        // moment it needs it.
        historyMenuController = HistoryMenuController(
            this, historyRepository, { currentTab()?.id }, ::showTimedMessage,
            ::openInCurrentTab, ::openInNewTab
        )
        // Gets three callbacks: one checks an Android permission, one requests permissions under
        // WEB_PERMISSIONS_REQUEST, and one asks the user about a site request and reports the
        // answer.
        webRtcPermissionManager = WebRtcPermissionManager(
            { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED },
            { ActivityCompat.requestPermissions(this, it, WEB_PERMISSIONS_REQUEST) },
            { request, answer ->
                val asked = request.resources.mapNotNull {
                    // Only camera and microphone are named in the prompt; other requested
                    // resources are left out of the message.
                    when (it) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> "камера"
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> "микрофон"
                        else -> null
                    }
                }
                // Uses the origin's host, or the whole origin when it has none. Cancelling the
                // dialog counts as a refusal, so answer is called once for each way out.
                AlertDialog.Builder(this).setTitle("Доступ для ${request.origin.host ?: request.origin}")
                    .setMessage("Сайт просит: ${asked.joinToString(", ")}")
                    .setPositiveButton("Разрешить") { _, _ -> answer(true) }
                    .setNegativeButton("Запретить") { _, _ -> answer(false) }
                    .setOnCancelListener { answer(false) }
                    .show()
            }
        )

        // Needed for the capture script below and for its calls into FragmentCapture.
        binding.webView.settings.javaScriptEnabled = true
        // Fragments: the page script (installed on each loaded page) reports selections here.
        fragmentCapture = FragmentCapture(this, settingsManager) {
            // The capture callback arrives from the script's thread, so the toast is posted to the
            // UI thread.
            runOnUiThread { showTimedMessage("Фрагмент сохранён", 2000) }
        }
        binding.webView.addJavascriptInterface(fragmentCapture, FragmentCapture.JS_NAME)
        // With a WebViewClient set, links load inside the WebView.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 percent the page is recorded and the capture script installed; the
                // script's window flag stops it adding its listeners twice on the same page.
                if (newProgress == 100) {
                    onPageLoaded(view.url, view.title)
                    view.evaluateJavascript(FragmentCapture.CAPTURE_SCRIPT, null)
                }
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                webRtcPermissionManager.handleWebPermissionRequest(request)
            }

            // A request the site withdrew is dropped if it is the one still waiting.
            override fun onPermissionRequestCanceled(request: PermissionRequest?) {
                webRtcPermissionManager.denyPendingIfMatches(request)
            }
        }
        binding.forwardButton.setOnClickListener { goForward() }
        bookmarksRepository = BookmarksRepository(this)
        bookmarksMenuController = BookmarksMenuController(this, bookmarksRepository)
        binding.quickBookmarkButton.setOnClickListener { addCurrentPageToBookmarks() }

        // Network monitoring: the analysis button opens its dialog (which offers to start it).
        networkMonitor = NetworkMonitor(this)
        networkMonitor.setWebView(binding.webView)
        binding.analysisButton.setOnClickListener { networkMonitor.showAnalysisDialog() }

        // Tabs must be restored before deciding what to load. With no saved tabs a new homepage
        // tab is created and saved; otherwise the current tab's URL loads without rewriting the
        // saved list.
        restoreTabs()
        if (tabs.isEmpty()) {
            openInNewTab(settingsManager.homepageUrl)
        } else {
            loadInWebView(tabs[currentTabIndex].url)
        }
        notesNavigationManager = NotesNavigationManager(
            this, NoteManager(this), binding.webView, settingsManager,
            { message, durationMs -> showTimedMessage(message, durationMs) }, ::shareNotesFile
        )

        binding.goButton.setOnClickListener { openTypedAddress() }
        // Returns true only for the Go action, which consumes it; other editor actions keep their
        // default handling.
        binding.urlInput.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_GO).also { if (it) openTypedAddress() }
        }
        setUpBottomDrawer()
    }

    /** Opens the typed address in the current tab; knopar://news-supply links reach NewsSupplyLauncher. */
    private fun openTypedAddress() {
        urlRouter.open(urlRouter.normalize(binding.urlInput.text.toString()), true)
    }

    /** The bottom drawer: the stored config on the four buttons, actions run through the executor. */
    private fun setUpBottomDrawer() {
        // Drawer actions report through short toasts and open URLs through the same router as the
        // address bar.
        bottomDrawerExecutor = BottomDrawerActionExecutor({ showTimedMessage(it, 2000) }, { urlRouter.open(it, true) })
        bottomDrawerViewBinder = BottomDrawerViewBinder(
            binding.bottomDrawerContainer,
            listOf(binding.bottomDrawerButtonLeft, binding.bottomDrawerButtonCenter, binding.bottomDrawerButtonRight, binding.bottomDrawerButtonExtra),
            BottomDrawerActionRegistry(), bottomDrawerExecutor
        ) { binding.urlBar.height }
        // Actions are registered before the stored config is loaded and rendered.
        registerBottomDrawerActions()
        // A click on the handle opens the constructor; in SWIPE_UP mode an upward swipe opens the
        // drawer and a downward one closes it.
        var downY = 0f
        binding.bottomDrawerHandle.setOnClickListener { showBottomDrawerSettingsDialog() }
        binding.bottomDrawerHandle.setOnTouchListener { view, event ->
            val swipe = 24 * resources.displayMetrics.density
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> downY = event.rawY
                MotionEvent.ACTION_UP -> when {
                    // Movement within the threshold counts as a tap and goes through performClick
                    // to the click listener. Example: down at 1000, up at 990 with a 66 px
                    // threshold opens the constructor.
                    abs(event.rawY - downY) <= swipe -> view.performClick()
                    // A longer movement matters only for an enabled drawer in SWIPE_UP mode: a
                    // smaller rawY on release means the finger went up, so the drawer expands;
                    // otherwise it collapses. Example: 1000 to 900 expands.
                    bottomDrawerConfig.enabled && bottomDrawerConfig.displayMode == BottomDrawerDisplayMode.SWIPE_UP ->
                        renderBottomDrawer(event.rawY < downY)
                }
            }
            // Every event is consumed, which is why a tap has to be turned into performClick
            // above.
            true
        }
        // The drawer starts collapsed with the stored config.
        bottomDrawerConfig = BottomDrawerConfigStore(this).load()
        renderBottomDrawer(false)
    }

    fun renderBottomDrawer(expanded: Boolean) {
        bottomDrawerExpanded = expanded
        // The handle offset is read after render, so it uses the container's new visibility.
        bottomDrawerViewBinder.render(bottomDrawerConfig, expanded)
        // The handle always shows; while the drawer shows, it moves up onto the drawer's top edge.
        binding.bottomDrawerHandle.translationY = if (binding.bottomDrawerContainer.visibility == View.VISIBLE)
            -binding.bottomDrawerContainer.layoutParams.height.toFloat() else 0f
    }

    fun showBottomDrawerSettingsDialog() {
        // A fresh store and registry are made for each dialog. On save the new config replaces the
        // current one and is rendered with the current expanded state.
        BottomDrawerSettingsDialog(this, BottomDrawerConfigStore(this), BottomDrawerActionRegistry(), { showTimedMessage(it, 2000) }) {
            bottomDrawerConfig = it
            renderBottomDrawer(bottomDrawerExpanded)
        }.show()
    }

    /** Every drawer action with a target in the app; the rest get the executor's own message. */
    private fun registerBottomDrawerActions() = with(bottomDrawerExecutor) {
        register(BottomDrawerActionIds.HISTORY_OPEN_ALL) { historyMenuController.showHistoryDialog(HistoryMenuController.HistoryMode.ALL) }
        register(BottomDrawerActionIds.APP_TABS_OPEN) { showTabsMenu() }
        register(BottomDrawerActionIds.APP_NEW_TAB_CREATE) { openInNewTab(settingsManager.homepageUrl) }
        register(BottomDrawerActionIds.APP_CONSTRUCTOR_OPEN) { showBottomDrawerSettingsDialog() }
        register(BottomDrawerActionIds.APP_NOTES_OPEN) { notesNavigationManager.showNotesDialog() }
        register(BottomDrawerActionIds.APP_NOTES_CREATE) { notesNavigationManager.showCreateNoteDialog() }
        register(BottomDrawerActionIds.APP_NOTES_FILE_MANAGER_OPEN) { notesNavigationManager.showNotesFileManagementDialog() }
        register(BottomDrawerActionIds.BOOKMARKS_OPEN) { showBookmarksMenu() }
        register(BottomDrawerActionIds.BOOKMARKS_ADD_CURRENT) { addCurrentPageToBookmarks() }
        register(BottomDrawerActionIds.APP_ANALYSIS_OPEN) { networkMonitor.showAnalysisDialog() }
        register(BottomDrawerActionIds.APP_ANALYSIS_ENABLE_MONITORING) { networkMonitor.startMonitoring() }
        register(BottomDrawerActionIds.APP_SETTINGS_OPEN) { showSettingsDialog() }
        register(BottomDrawerActionIds.APP_FRAGMENTS_OPEN) { showFragmentsDialog() }
        register(BottomDrawerActionIds.APP_NETWORK_LOG_OPEN) { showNetworkLogDialog() }
        register(BottomDrawerActionIds.APP_ADVANCED_OPEN) { showAdvancedDialog() }
        register(BottomDrawerActionIds.APP_FILE_MANAGER_OPEN) { showFileManagementDialog() }
        register(BottomDrawerActionIds.APP_SECURITY_OPEN) { showSecurityDialog() }
        // The news overlay gets openInCurrentTab, so an item chosen there replaces the current
        // tab's page; the other news dialogs get empty callbacks.
        register(BottomDrawerActionIds.APP_NEWS_OPEN) { NewsSupplyLauncher.openOverlayDialog(this@MainActivity, ::openInCurrentTab) }
        register(BottomDrawerActionIds.APP_NEWS_SOURCES_OPEN) { NewsSupplyLauncher.showSourcesDialog(this@MainActivity) {} }
        register(BottomDrawerActionIds.APP_NEWS_SCOPES_OPEN) { NewsSupplyLauncher.showScopesDialog(this@MainActivity) {} }
        register(BottomDrawerActionIds.APP_NEWS_SETTINGS_OPEN) { NewsSupplyLauncher.openSettingsOverlay(this@MainActivity, NewsSupplyManager(this@MainActivity)) {} }
        register(BottomDrawerActionIds.APP_NEWS_HELP_OPEN) { NewsSupplyLauncher.showQuickHelpDialog(this@MainActivity) }
        // The three theme actions differ only in the NewsUiTheme they store through setNewsTheme.
        register(BottomDrawerActionIds.APP_THEME_DARK_GLASS) { setNewsTheme(NewsUiTheme.DARK_GLASS) }
        register(BottomDrawerActionIds.APP_THEME_LIGHT_GLASS) { setNewsTheme(NewsUiTheme.LIGHT_GLASS_CLASSIC) }
        register(BottomDrawerActionIds.APP_THEME_BLACK_NIGHT) { setNewsTheme(NewsUiTheme.BLACK_NIGHT) }
    }

    private fun setNewsTheme(theme: NewsUiTheme) {
        // A new NewsSupplyManager is made for each change.
        NewsSupplyManager(this).setUiTheme(theme)
        showTimedMessage("Тема новостей: ${theme.name}", 2000)
    }

    /**
     * Null when there are no tabs or the index is out of range.
     */
    fun currentTab(): Tab? = tabs.getOrNull(currentTabIndex)

    fun openInCurrentTab(url: String) {
        // Without a current tab the URL opens in a new tab instead.
        val tab = currentTab() ?: return openInNewTab(url)
        // copy keeps the tab's id and faviconLoaded and changes only the URL.
        tabs[currentTabIndex] = tab.copy(url = url)
        // The tab is saved before loading; the visit is recorded later in onPageLoaded.
        saveTabs()
        loadInWebView(url)
    }

    fun openInNewTab(url: String) {
        // The id comes from the persisted counter, so ids are not reused after a restart.
        tabs.add(Tab(nextTabId(), url))
        currentTabIndex = tabs.lastIndex
        saveTabs()
        loadInWebView(url)
    }

    fun showTimedMessage(message: String, durationMs: Long) {
        // Only two toast lengths exist: more than 2000 ms gives the long one, anything else the
        // short one. Example: 2000 gives short.
        Toast.makeText(this, message, if (durationMs > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /** Notes files go out through the FileProvider (res/xml/file_paths: notes_files, cache). */
    private fun shareNotesFile(file: File, title: String) {
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/json"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, file.name)
            // Lets the receiving app read the content URI without storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, title))
    }

    fun showHistoryDialog() = historyMenuController.showHistoryDialog()

    fun showBookmarksMenu() = bookmarksMenuController.showBookmarksMenu()

    /** quickBookmarkButton (and the drawer's BOOKMARKS_ADD_CURRENT): the current page goes to the root. */
    fun addCurrentPageToBookmarks() = bookmarksMenuController.addCurrentPage(null)

    fun showFragmentsDialog() = appDialogs.showFragmentsDialog()
    fun showSettingsDialog() = appDialogs.showSettingsDialog()
    fun showAdvancedDialog() = appDialogs.showAdvancedDialog()
    fun showSecurityDialog() = appDialogs.showSecurityDialog()
    fun showFileManagementDialog() = appDialogs.showFileManagementDialog()
    fun showNetworkLogDialog() = appDialogs.showNetworkLogDialog()

    /** The tabs menu: switch, close and comment on a tab; the active one is highlighted. */
    fun showTabsMenu() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.menu_tabs)
        val recycler = dialog.findViewById<RecyclerView>(R.id.tabsRecycler)
        recycler.layoutManager = LinearLayoutManager(this)
        // Declared lateinit so the onClose lambda can refer to the adapter it is passed into.
        lateinit var adapter: TabsAdapter
        // onClose refreshes the highlight and the whole list after closeTab has moved
        // currentTabIndex; a tab click switches and closes the dialog.
        adapter = TabsAdapter(
            tabs,
            onClose = { index ->
                closeTab(index)
                adapter.currentTabIndex = currentTabIndex
                adapter.notifyDataSetChanged()
            },
            onComment = { index -> commentOnTab(index) },
            onTabClick = { index ->
                selectTab(index)
                dialog.dismiss()
            }
        )
        adapter.currentTabIndex = currentTabIndex
        recycler.adapter = adapter
        dialog.show()
    }

    fun selectTab(index: Int) {
        // An invalid index is ignored; a valid one becomes current, is saved and its URL loads.
        val tab = tabs.getOrNull(index) ?: return
        currentTabIndex = index
        saveTabs()
        loadInWebView(tab.url)
    }

    /** Closes a tab; closing the last one leaves a new tab on the homepage. */
    fun closeTab(index: Int) {
        if (index !in tabs.indices) return
        tabs.removeAt(index)
        // Closing the only tab opens a homepage tab, so the list is never left empty.
        if (tabs.isEmpty()) {
            openInNewTab(settingsManager.homepageUrl)
            return
        }
        // Closing a tab at or before the current one moves the index back, except at 0. Example:
        // tabs [A, B, C] with C current, close B: C stays current at index 1. Closing index 0
        // while 0 is current leaves 0, which is now the next tab.
        if (currentTabIndex >= index && currentTabIndex > 0) currentTabIndex--
        selectTab(currentTabIndex)
    }

    /** Comment on a tab: its page is opened and a note is written for it. */
    private fun commentOnTab(index: Int) {
        // The tab's page starts loading and the note dialog opens right away.
        selectTab(index)
        notesNavigationManager.showCreateNoteDialog()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val tab = currentTab()
        // Back steps through this tab's stored history; only when there is no earlier URL does the
        // default back handling run.
        val previous = tab?.let { historyRepository.readPreviousUrlForTab(it.id, it.url) }
        if (previous != null) {
            // Set before loading, so the load it starts is not recorded as a new visit;
            // onPageLoaded clears it.
            historyNavigation = true
            openInCurrentTab(previous)
        } else {
            super.onBackPressed()
        }
    }

    private fun goForward() {
        val tab = currentTab() ?: return
        // Forward uses the same per-tab history; with no next URL a message is shown and nothing
        // loads.
        val next = historyRepository.readNextUrlForTab(tab.id, tab.url)
        if (next == null) {
            showTimedMessage("Дальше страниц нет", 2000)
            return
        }
        historyNavigation = true
        openInCurrentTab(next)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results of the request made for web permissions are passed on to the manager.
        if (requestCode == WEB_PERMISSIONS_REQUEST) webRtcPermissionManager.onAndroidPermissionsResult()
    }

    override fun onDestroy() {
        // Ends a running monitoring session, so the session and its alerts are saved.
        if (networkMonitor.isMonitoring) networkMonitor.stopMonitoring()
        super.onDestroy()
    }

    private fun loadInWebView(url: String) {
        // The address bar shows the target at once; onPageLoaded later replaces it with the final
        // URL.
        binding.urlInput.setText(url)
        binding.webView.loadUrl(url)
    }

    /** A page finished loading in the current tab: the tab and address bar follow it, history records it. */
    private fun onPageLoaded(url: String?, title: String?) {
        val tab = currentTab() ?: return
        // A load with no URL leaves the tab, address bar and history unchanged.
        if (url.isNullOrBlank()) return
        binding.urlInput.setText(url)
        // A redirect or in-page navigation that ends at another URL updates and saves the tab's
        // stored URL.
        if (tab.url != url) {
            tabs[currentTabIndex] = tab.copy(url = url)
            saveTabs()
        }
        // The flag skips the recording of one finished load, then is cleared.
        if (historyNavigation) {
            historyNavigation = false
        } else {
            historyRepository.addVisit(tab.id, url, title)
        }
    }

    private fun nextTabId(): Long {
        val prefs = getSharedPreferences(TABS_PREFS, MODE_PRIVATE)
        // The counter starts at 1, so every id handed out is above 0; the next value is stored
        // before this one is returned.
        val id = prefs.getLong(KEY_NEXT_TAB_ID, 1L)
        prefs.edit().putLong(KEY_NEXT_TAB_ID, id + 1).apply()
        return id
    }

    private fun saveTabs() {
        val array = JSONArray()
        // Only id and url are stored, so faviconLoaded returns as false after a restart.
        tabs.forEach { array.put(JSONObject().put("id", it.id).put("url", it.url)) }
        getSharedPreferences(TABS_PREFS, MODE_PRIVATE).edit()
            .putString(KEY_TABS, array.toString())
            .putInt(KEY_CURRENT_TAB, currentTabIndex)
            .apply()
    }

    private fun restoreTabs() {
        val prefs = getSharedPreferences(TABS_PREFS, MODE_PRIVATE)
        val array = JSONArray(prefs.getString(KEY_TABS, null) ?: "[]")
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            tabs.add(Tab(item.getLong("id"), item.getString("url")))
        }
        // The stored index is clamped to the restored list. Example: index 5 with three tabs gives
        // 2, and any index with no tabs gives 0.
        currentTabIndex = prefs.getInt(KEY_CURRENT_TAB, 0).coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
    }

    companion object {
        /**
         * Tags the permission request so onRequestPermissionsResult can tell its result apart.
         */
        private const val WEB_PERMISSIONS_REQUEST = 1001
        private const val TABS_PREFS = "browser_tabs"
        private const val KEY_TABS = "tabs"
        private const val KEY_CURRENT_TAB = "current_tab"
        private const val KEY_NEXT_TAB_ID = "next_tab_id"
    }
}
