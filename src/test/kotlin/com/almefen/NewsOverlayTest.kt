package com.almefen

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.almefen.NewsTestKit.FeedServer
import com.almefen.NewsTestKit.alert
import com.almefen.NewsTestKit.all
import com.almefen.NewsTestKit.bind
import com.almefen.NewsTestKit.content
import com.almefen.NewsTestKit.go
import com.almefen.NewsTestKit.idle
import com.almefen.NewsTestKit.pickItem
import com.almefen.NewsTestKit.press
import com.almefen.NewsTestKit.start
import com.almefen.NewsTestKit.text
import com.almefen.NewsTestKit.title
import com.almefen.NewsTestKit.useLocalFeed
import com.almefen.NewsTestKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The news overlay, its settings, help, health, log, knopar links and the address bar. */
@RunWith(RobolectricTestRunner::class)
class NewsOverlayTest {
    /**
     * Opens the overlay through its link and blocks until the adapter has at least one row. The
     * feed arrives asynchronously, so asserting right after go would see an empty list.
     */
    private fun openFeed(a: MainActivity): Pair<Dialog, RecyclerView> {
        go(a, "knopar://news-supply")
        val dialog = ShadowDialog.getLatestDialog()
        val recycler = dialog.findViewById<RecyclerView>(R.id.newsRecycler)
        waitFor("news") { (recycler.adapter?.itemCount ?: 0) > 0 }
        return dialog to recycler
    }

    /**
     * The settings dialog opens on top of the overlay, so after the click and idle the latest
     * dialog is the settings one, not the overlay.
     */
    private fun openSettings(a: MainActivity): Dialog {
        val (overlay, _) = openFeed(a)
        overlay.findViewById<View>(R.id.newsSettingsButton).performClick()
        idle()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun overlayRefreshShowsTheLocalFeedLogsItAndCountsTheScopesArticles() = FeedServer(3).use { server ->
        val a = start()
        useLocalFeed(a, server)
        val (_, recycler) = openFeed(a)
        assertEquals(3, recycler.adapter!!.itemCount)
        val card = bind(recycler, 0)
        assertEquals("Новость 1", card.title.text.toString())
        // The source label is the title that useLocalFeed gave the custom source.
        assertEquals("Локальная", card.source.text.toString())
        assertEquals("Mon, 01 Jun 2026", card.time.text.toString())
        // The feed sends the description as an escaped paragraph element, yet the card must show
        // only the inner text. It must also stay visible, because useLocalFeed set the
        // TITLE_DESCRIPTION view mode.
        assertEquals("Описание 1", card.description.text.toString())
        assertEquals(View.VISIBLE, card.description.visibility)
        // The snapshot line reflects useLocalFeed's settings: the RESEARCH profile,
        // TITLE_DESCRIPTION view, translation OFF, and the 3 served items.
        assertTrue(NewsSupplyLogStore(a).getLogText().contains("FEED_SNAPSHOT profile=RESEARCH view=TITLE_DESCRIPTION translation=OFF items=3"))
        val scopes = NewsSupplyScopesStore(a)
        // The active scope is the one useLocalFeed created, and its stored article count must
        // equal the rows shown.
        val scope = scopes.getActiveScope(NewsSupplyRepository.getAllSources(a).map { it.id }, NewsSupplyManager(a))
        assertEquals(3, scopes.getLastArticlesCount(scope.id))
        // Opening the overlay once must count as exactly one refresh in this session.
        assertEquals(1, NewsSupplyLogStore(a).getSessionRefreshCount())
    }

    @Test
    fun tappedCardOpensItsArticleInTheCurrentTabAndClosesTheOverlay() = FeedServer(2).use { server ->
        val a = start()
        useLocalFeed(a, server)
        val (overlay, recycler) = openFeed(a)
        // Position 1 is the second item, whose link the server built as base/a2. Clicking it loads
        // that link in the activity's own WebView and dismisses the overlay.
        bind(recycler, 1).root.performClick()
        assertEquals("${server.base}/a2", shadowOf(a.binding.webView).lastLoadedUrl)
        assertFalse(overlay.isShowing)
    }

    @Test
    fun scopeWithoutEnabledSourcesFetchesNothingAndCountsNoArticles() = FeedServer(2).use { server ->
        val a = start()
        val id = useLocalFeed(a, server)
        // Disabling the only source of the active scope leaves nothing to fetch, so the server
        // must get no request. The overlay still shows one placeholder row, which is why
        // openFeed's non-empty wait still passes.
        NewsSupplySourcesStore(a).setSourceEnabled(id, false)
        val (_, recycler) = openFeed(a)
        assertEquals(0, server.hits.get())
        assertEquals("Реальные RSS временно недоступны", bind(recycler, 0).title.text.toString())
        val scopes = NewsSupplyScopesStore(a)
        // The active scope, looked up here with an empty id list, must record 0 articles.
        assertEquals(0, scopes.getLastArticlesCount(scopes.getActiveScope(listOf(), NewsSupplyManager(a)).id))
    }

    @Test
    fun textButtonsAndProfileButtonChangeTheFeed() = FeedServer(2).use { server ->
        val a = start()
        useLocalFeed(a, server)
        val (overlay, recycler) = openFeed(a)
        // One press of text-plus must give the live adapter a scale of 1.1.
        overlay.findViewById<View>(R.id.newsTextPlusButton).performClick()
        assertEquals(1.1f, (recycler.adapter as NewsSupplyAdapter).textScale, 0.001f)
        // After the zoom-mode toggle, text-minus changes the description line count instead of the
        // scale. It must yield 3 lines, stored in the manager and pushed to the adapter.
        overlay.findViewById<View>(R.id.newsFeedZoomModeToggleButton).performClick()
        overlay.findViewById<View>(R.id.newsTextMinusButton).performClick()
        assertEquals(3, NewsSupplyManager(a).getFeedDescriptionMaxLines())
        assertEquals(3, (recycler.adapter as NewsSupplyAdapter).descriptionMaxLines)
        // The profile button opens a list dialog, and pickItem picks the row that starts with the
        // economy label.
        overlay.findViewById<View>(R.id.newsProfileButton).performClick()
        pickItem("Экономный")
        assertEquals(DeliveryProfile.ECONOMY, NewsSupplyManager(a).getActiveProfileConfig().profile)
        overlay.findViewById<View>(R.id.newsLeftExitZone).performClick()
        assertFalse(overlay.isShowing)
    }

    @Test
    fun settingsOverlaySetsViewModeThemeScreenLanguageAndTranslation() = FeedServer(1).use { server ->
        val a = start()
        useLocalFeed(a, server)
        val s = openSettings(a)
        // The view-mode accordion starts collapsed, expands on its button, and collapses again
        // once a mode is picked.
        val accordion = s.findViewById<View>(R.id.newsSettingsViewModeAccordion)
        assertEquals(View.GONE, accordion.visibility)
        s.findViewById<View>(R.id.newsSettingsViewModeButton).performClick()
        assertEquals(View.VISIBLE, accordion.visibility)
        s.findViewById<View>(R.id.newsSettingsViewModeTitleOnly).performClick()
        assertEquals(View.GONE, accordion.visibility)
        val manager = NewsSupplyManager(a)
        // The lambda re-reads the active scope on each call, so later asserts see changes made by
        // clicks after this line.
        val scope = { NewsSupplyScopesStore(a).getActiveScope(NewsSupplyRepository.getAllSources(a).map { it.id }, manager) }
        assertEquals(NewsViewMode.TITLE_ONLY, scope().viewMode)
        // The view mode is written both to the active scope and to the manager.
        assertEquals(NewsViewMode.TITLE_ONLY, manager.getNewsViewMode())
        s.findViewById<View>(R.id.newsSettingsThemeBlackButton).performClick()
        assertEquals(NewsUiTheme.BLACK_NIGHT, manager.getUiTheme())
        s.findViewById<View>(R.id.newsSettingsScreenModeButton).performClick()
        assertEquals(NewsScreenMode.FULL, manager.getScreenMode())
        // The language button opens one list that mixes target-language rows and translation-mode
        // rows, so it is opened once per pick. The language lands in the manager and the
        // translation mode in the scope.
        s.findViewById<View>(R.id.newsSettingsLanguageButton).performClick()
        pickItem("Язык: en")
        assertEquals("en", manager.getTargetLanguage())
        s.findViewById<View>(R.id.newsSettingsLanguageButton).performClick()
        pickItem("Перевод: локальный")
        assertEquals(NewsTranslationMode.LOCAL_SOI, scope().translationMode)
        // The right exit zone closes the settings dialog.
        s.findViewById<View>(R.id.newsSettingsRightExitZone).performClick()
        assertFalse(s.isShowing)
    }

    @Test
    fun quickHelpAppliesThePickedReaderProfile() {
        val a = start()
        go(a, "knopar://news-supply/help")
        val root = alert().content()
        // The help dialog's content must hold exactly one Spinner, so single() finds the profile
        // picker.
        val spinner = root.all().filterIsInstance<Spinner>().single()
        // Calling the listener directly with position and id 2 simulates a user pick; the header
        // must then name the research profile.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 2, 2)
        assertTrue(root.text("★ ").text.startsWith("★ Для исследования"))
        // The pull-down hint stays hidden until the feed row is clicked. The operational profile's
        // line is visible after the pick.
        assertEquals(View.GONE, root.text("Потяните вниз").visibility)
        assertEquals(View.VISIBLE, root.text("Оперативный: два").visibility)
        root.text("Лента").performClick()
        assertEquals(View.VISIBLE, root.text("Потяните вниз").visibility)
    }

    @Test
    fun healthChannelsCheckSourcesWorstFirstAndStoreTheirStatus() = FeedServer(2).use { server ->
        val a = start()
        val store = NewsSupplySourcesStore(a)
        // useLocalFeed must run before the second custom source is added, because it takes the
        // single custom source. The broken source is then the custom one with a different id.
        val good = useLocalFeed(a, server)
        // The server serves only /feed.xml, so this path gets the HTTP server's 404 response.
        store.addCustomSource("Сломанная", "${server.base}/missing.xml")
        val bad = store.getCustomSources().first { it.id != good }.id
        val s = openSettings(a)
        s.findViewById<View>(R.id.newsSettingsHealthButton).performClick()
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.newsSettingsHealthAccordion).visibility)
        s.findViewById<View>(R.id.newsSettingsHealthChannelsButton).performClick()
        val d = alert()
        // The health dialog first shows a checking message and replaces it once the probes finish.
        // The check is asynchronous, so the message is polled.
        waitFor("health") { !shadowOf(d).message.startsWith("Проверка") }
        // The degraded source must be listed first, and the full message becomes the failure text.
        assertTrue(shadowOf(d).message.toString(), shadowOf(d).message.startsWith("Сломанная: DEGRADED"))
        assertEquals("DEGRADED", store.getSourceMeta(bad).lastStatus)
        assertEquals("HEALTHY", store.getSourceMeta(good).lastStatus)
        // The reason carries the item count of the 2-item feed.
        assertEquals("OK: 2 новостей", store.getSourceMeta(good).lastReason)
    }

    @Test
    fun logShowsEntriesPausesAndClears() {
        val a = start()
        val log = NewsSupplyLogStore(a)
        // An entry written before the log dialog opens must appear in it.
        log.append("проба")
        go(a, "knopar://news-supply")
        val overlay = ShadowDialog.getLatestDialog()
        overlay.findViewById<View>(R.id.newsSettingsButton).performClick()
        val s = ShadowDialog.getLatestDialog()
        s.findViewById<View>(R.id.newsSettingsHealthLogButton).performClick()
        assertTrue(shadowOf(alert()).message.contains("проба"))
        // The neutral button pauses logging and the negative button clears it. After clearing,
        // getLogText returns a fixed empty-log message.
        alert().press(AlertDialog.BUTTON_NEUTRAL)
        assertTrue(log.isPaused())
        s.findViewById<View>(R.id.newsSettingsHealthLogButton).performClick()
        alert().press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("Лог пока пуст.", log.getLogText())
    }

    @Test
    fun eachKnoparLinkOpensWhatItNamesAndOtherUrlsGoToTheWebView() {
        val a = start()
        val profiles = mapOf("operational" to DeliveryProfile.OPERATIONAL, "economy" to DeliveryProfile.ECONOMY, "research" to DeliveryProfile.RESEARCH)
        // Each profile link must switch the active profile and also open the feed overlay.
        profiles.forEach { (name, profile) ->
            go(a, "knopar://news-supply/profile/$name")
            assertEquals(profile, NewsSupplyManager(a).getActiveProfileConfig().profile)
            assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.newsRecycler))
        }
        // Each remaining path opens an AlertDialog whose title starts with the given text; the
        // path is the failure text.
        mapOf("sources" to "Источники", "health" to "Здоровье каналов", "log" to "Журнал поставок", "help" to "Инструкция")
            .forEach { (path, title) ->
                go(a, "knopar://news-supply/$path")
                assertTrue(path, alert().title().startsWith(title))
            }
        // After all those links, the WebView's last URL is still not a knopar one, so none of them
        // reached it.
        val loaded = shadowOf(a.binding.webView).lastLoadedUrl
        assertFalse(loaded.startsWith("knopar"))
        // An unknown news-supply path is not handled and goes to the WebView unchanged.
        go(a, "knopar://news-supply/other")
        assertEquals("knopar://news-supply/other", shadowOf(a.binding.webView).lastLoadedUrl)
        // tryHandleUrl returns false for ordinary web URLs, leaving them to the caller.
        assertFalse(NewsSupplyLauncher.tryHandleUrl(a, "https://example.org", {}))
    }

    @Test
    fun addressBarOpensTypedAddressesAndReportsBlankInput() {
        val a = start()
        // Whitespace-only input is rejected with a toast.
        go(a, "   ")
        assertEquals("Адрес пустой", ShadowToast.getTextOfLatestToast())
        a.binding.urlInput.setText("example.org/page")
        a.binding.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("https://example.org/page", shadowOf(a.binding.webView).lastLoadedUrl)
        go(a, "knopar://news-supply")
        // A knopar link typed into the bar still opens the overlay.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.newsRecycler))
    }
}
