/*
 * Robolectric tests for the main activity's bottom drawer. Some tests save a drawer config to the
 * store before the activity is built. Swipes on the handle then open and close the drawer, and the
 * tests check what the drawer buttons do: click, long-click and web-link actions show up as
 * dialogs, tabs and loaded URLs. The second test opens the constructor dialog with a tap on the
 * handle, then saves slots and records seats. The third runs each registered action id through the
 * activity's executor, expecting either a visible effect or the not-connected toast. The helpers
 * read shadow state (latest toast, latest dialog, last loaded URL), so each assertion sees what
 * the step just before it produced.
 */
package com.almefen

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.almefen.BottomDrawerActionIds as Ids
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BottomDrawerTest {
    /**
     * The config has to be saved before buildActivity, because setup() runs onCreate, where the
     * drawer state is read. When config is null nothing is saved, so the activity starts from
     * whatever the store already holds.
     */
    private fun start(config: BottomDrawerConfig? = null): MainActivity {
        config?.let { BottomDrawerConfigStore(RuntimeEnvironment.getApplication()).save(it) }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.lastUrl() = shadowOf(binding.webView).lastLoadedUrl
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Returns null when no dialog has been shown or the latest one lacks the id. Callers that add
     * !! therefore depend on the intended dialog being the latest.
     */
    private fun <T : View> dialogView(id: Int): T? = ShadowDialog.getLatestDialog()?.findViewById(id)

    /**
     * Only a DOWN and an UP are sent, 50 ms apart at x = 10, so the gesture is judged by the
     * vertical distance. From 500 to 300 moves up 200 px and opens the drawer. From 300 to 500
     * closes it. From 300 to 302 moves only 2 px, which the constructor test treats as a tap.
     */
    private fun swipe(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, fromY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, toY, 0))
    }

    @Test
    fun drawerRendersStoredConfigOpensByHandleAndRunsClickLongAndWebActions() {
        // The first slot has a click action, a long-click action and its own title. The second and
        // third slots are web links: one with spaces around it, one with the knopar scheme. The
        // fourth slot is disabled, and the test expects the extra button to be invisible because
        // of it.
        val activity = start(BottomDrawerConfig(
            enabled = true, displayMode = BottomDrawerDisplayMode.SWIPE_UP, slots = listOf(
                BottomDrawerSlotConfig(true, actionId = Ids.APP_TABS_OPEN, longActionId = Ids.APP_NEW_TAB_CREATE, title = "Вкладки"),
                BottomDrawerSlotConfig(true, BottomDrawerButtonPath.WEB_LINK, Ids.WEB_LINK, webUrl = " https://web.example/ "),
                BottomDrawerSlotConfig(true, BottomDrawerButtonPath.WEB_LINK, Ids.WEB_LINK, webUrl = "knopar://news-supply/help"),
                BottomDrawerSlotConfig(false)
            )))
        val b = activity.binding
        // At start the drawer is closed but the handle stays visible so it can be swiped.
        assertEquals(View.GONE, b.bottomDrawerContainer.visibility)
        assertEquals(View.VISIBLE, b.bottomDrawerHandle.visibility)

        swipe(b.bottomDrawerHandle, 500f, 300f)
        assertEquals(View.VISIBLE, b.bottomDrawerContainer.visibility)
        // When the drawer opens, the handle moves up by a negative translation to sit on top of
        // the drawer. Closing puts it back at 0.
        assertTrue(b.bottomDrawerHandle.translationY < 0)
        assertEquals("Вкладки", b.bottomDrawerButtonLeft.contentDescription)
        // The second slot has no title, so its description falls back to the numbered default
        // "Кнопка 2".
        assertEquals("Кнопка 2", b.bottomDrawerButtonCenter.contentDescription)
        assertEquals(View.INVISIBLE, b.bottomDrawerButtonExtra.visibility)
        swipe(b.bottomDrawerHandle, 300f, 500f)
        assertEquals(View.GONE, b.bottomDrawerContainer.visibility)
        assertEquals(0f, b.bottomDrawerHandle.translationY)
        swipe(b.bottomDrawerHandle, 500f, 300f)
        assertEquals(View.VISIBLE, b.bottomDrawerContainer.visibility)

        // A click runs actionId and opens the tabs dialog. The long click then runs longActionId,
        // which creates a second tab that loads the homepage.
        b.bottomDrawerButtonLeft.performClick()
        assertNotNull(dialogView<RecyclerView>(R.id.tabsRecycler))
        b.bottomDrawerButtonLeft.performLongClick()
        assertEquals(2, activity.tabs.size)
        assertEquals(SettingsManager(activity).homepageUrl, activity.lastUrl())

        b.bottomDrawerButtonCenter.performClick()
        // The spaces around the URL are expected to be trimmed. The link loads in the current tab,
        // so the tab count stays at 2.
        assertEquals("https://web.example/", activity.lastUrl())
        assertEquals(2, activity.tabs.size)
        b.bottomDrawerButtonRight.performClick() // through UrlRouter: a knopar link opens the news help
        assertEquals("Инструкция: новости", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The knopar link only shows the help dialog, so the web view keeps the previous URL.
        assertEquals("https://web.example/", activity.lastUrl())
    }

    @Test
    fun handleOpensTheConstructorWhichSavesFourSlotsRecordsAndLoadsSeats() {
        // No config is saved here, so the drawer starts disabled.
        val activity = start()
        val handle = activity.binding.bottomDrawerHandle
        assertEquals(View.VISIBLE, handle.visibility)
        swipe(handle, 500f, 300f) // the drawer is off: a swipe opens nothing
        assertEquals(View.GONE, activity.binding.bottomDrawerContainer.visibility)
        assertNull(ShadowDialog.getLatestDialog())
        swipe(handle, 300f, 302f) // a tap opens the constructor
        dialogView<Switch>(R.id.bottomDrawerEnabledSwitch)!!.isChecked = true
        dialogView<EditText>(R.id.bottomDrawerActionSearchInput)!!.setText("истор")
        val action = dialogView<Spinner>(R.id.slot1ActionSpinner)!!
        // the slot's own action stays first, then the matches
        assertEquals(listOf("★ Открыть закладки", "★ Вся история"), (0 until action.count).map { action.getItemAtPosition(it) })
        // Index 1 is the first search match, "Вся история". The slot saves it as HISTORY_OPEN_ALL.
        action.setSelection(1)
        dialogView<EditText>(R.id.slot1TitleInput)!!.setText("Хроника")
        // Slot 3 is enabled and set to the second path entry. The saved result shows that entry as
        // WEB_LINK carrying the URL typed next.
        dialogView<Switch>(R.id.slot3EnabledSwitch)!!.isChecked = true
        dialogView<Spinner>(R.id.slot3PathSpinner)!!.setSelection(1)
        dialogView<EditText>(R.id.slot3WebUrlInput)!!.setText("https://seat.example/")
        // Choosing index 3 as slot 2's position reorders the slots. After saving, the web-link
        // slot is second and keeps the default title "Кнопка 3", and "История" moves to third.
        dialogView<Spinner>(R.id.slot2PositionSpinner)!!.setSelection(3)
        // Nothing has been recorded in seat 2 yet, so loading it only shows a toast and leaves the
        // form unchanged. The assertion on selectedSeat below shows that seat 2 still becomes the
        // selected seat.
        dialogView<Button>(R.id.bottomDrawerSeat2Button)!!.performClick()
        assertEquals("Место 2 пустое", toast())
        // Recording stores the current form in the selected seat. The reopened dialog later
        // restores the form from this seat.
        dialogView<Button>(R.id.bottomDrawerRecordSeatButton)!!.performClick()
        // Saving applies the config immediately: the drawer is open without a swipe, and the
        // handle sits on top of it.
        dialogView<Button>(R.id.bottomDrawerSaveButton)!!.performClick()

        val saved = BottomDrawerConfigStore(activity).load()
        assertEquals(4, saved.slots.size)
        assertEquals(listOf(Ids.HISTORY_OPEN_ALL, Ids.WEB_LINK, Ids.HISTORY_OPEN_ALL, Ids.NONE), saved.slots.map { it.actionId })
        assertEquals(listOf("Хроника", "Кнопка 3", "История", "Кнопка 4"), saved.slots.map { it.title })
        assertEquals("https://seat.example/", saved.slots[1].webUrl)
        assertEquals(View.VISIBLE, activity.binding.bottomDrawerContainer.visibility)
        // When open, the handle's translation is exactly minus the drawer container's height.
        assertEquals(-activity.binding.bottomDrawerContainer.layoutParams.height.toFloat(), handle.translationY)
        assertEquals("Хроника", activity.binding.bottomDrawerButtonLeft.contentDescription)
        // The center button now holds the second saved slot, the web link typed into slot 3.
        activity.binding.bottomDrawerButtonCenter.performClick()
        assertEquals("https://seat.example/", activity.lastUrl())
        assertEquals(2, BottomDrawerConfigStore(activity).selectedSeat())

        // The reopened dialog starts from the saved state. Switching enabled off and then loading
        // seat 2 brings back the recorded form, which switches it on again. The seat's button
        // label marks a filled seat with ●.
        activity.showBottomDrawerSettingsDialog()
        val enabled = dialogView<Switch>(R.id.bottomDrawerEnabledSwitch)!!
        assertTrue(enabled.isChecked)
        enabled.isChecked = false
        dialogView<Button>(R.id.bottomDrawerSeat2Button)!!.performClick()
        assertTrue(enabled.isChecked)
        assertEquals("Место 2 ●", dialogView<Button>(R.id.bottomDrawerSeat2Button)!!.text.toString())
        assertEquals("Хроника", dialogView<EditText>(R.id.slot1TitleInput)!!.text.toString())
    }

    @Test
    fun everyRegisteredActionReachesItsTargetAndTheRestGetTheExecutorsMessage() {
        val activity = start()
        // Loading a page and reporting 100 % progress gives the activity a current page, which
        // BOOKMARKS_ADD_CURRENT is expected to bookmark.
        activity.binding.webView.loadUrl("https://visited.example/")
        shadowOf(activity.binding.webView).webChromeClient.onProgressChanged(activity.binding.webView, 100)
        // Returns a lambda, so the lookup runs after the action has executed rather than when the
        // map is built.
        fun dialogShows(id: Int) = { dialogView<View>(id) != null }
        fun alertTitle() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() }
        val news = NewsSupplyManager(activity)
        // Each entry pairs an action id with a check of its visible effect. The effect can be a
        // view in the latest dialog, an alert title, the tab count, the monitoring flag or the
        // stored news theme.
        val reached: Map<String, () -> Boolean> = mapOf(
            Ids.BOOKMARKS_OPEN to dialogShows(R.id.bookmarksRecycler),
            Ids.BOOKMARKS_ADD_CURRENT to { activity.bookmarksRepository.readAll().any { it.url == "https://visited.example/" } },
            Ids.HISTORY_OPEN_ALL to dialogShows(R.id.historyListView),
            Ids.APP_TABS_OPEN to dialogShows(R.id.tabsRecycler),
            Ids.APP_NEW_TAB_CREATE to { activity.tabs.size == 2 },
            Ids.APP_CONSTRUCTOR_OPEN to dialogShows(R.id.bottomDrawerSaveButton),
            Ids.APP_NOTES_OPEN to dialogShows(R.id.notesRecyclerView),
            Ids.APP_NOTES_CREATE to dialogShows(R.id.noteInput),
            Ids.APP_NOTES_FILE_MANAGER_OPEN to dialogShows(R.id.notesFilesRecyclerView),
            Ids.APP_ANALYSIS_OPEN to { alertTitle() == "Анализ сети" }, // no session yet: its start prompt
            Ids.APP_ANALYSIS_ENABLE_MONITORING to { activity.networkMonitor.isMonitoring },
            Ids.APP_SETTINGS_OPEN to dialogShows(R.id.contextSizeSeekBar),
            Ids.APP_FRAGMENTS_OPEN to dialogShows(R.id.fragmentsRecyclerView),
            Ids.APP_NETWORK_LOG_OPEN to dialogShows(R.id.networkLogTextView),
            Ids.APP_ADVANCED_OPEN to dialogShows(R.id.backupButton),
            Ids.APP_FILE_MANAGER_OPEN to dialogShows(R.id.filesRecyclerView),
            Ids.APP_SECURITY_OPEN to dialogShows(R.id.closeSecurityButton),
            Ids.APP_NEWS_OPEN to dialogShows(R.id.newsOverlayTitle),
            Ids.APP_NEWS_SETTINGS_OPEN to dialogShows(R.id.newsSettingsRootRow),
            Ids.APP_NEWS_SOURCES_OPEN to { alertTitle() == "Источники" },
            Ids.APP_NEWS_SCOPES_OPEN to { alertTitle() == "Конструктор прицелов" },
            Ids.APP_NEWS_HELP_OPEN to { alertTitle() == "Инструкция: новости" },
            Ids.APP_THEME_DARK_GLASS to { news.getUiTheme() == NewsUiTheme.DARK_GLASS },
            Ids.APP_THEME_LIGHT_GLASS to { news.getUiTheme() == NewsUiTheme.LIGHT_GLASS_CLASSIC },
            Ids.APP_THEME_BLACK_NIGHT to { news.getUiTheme() == NewsUiTheme.BLACK_NIGHT },
        )
        // These two ids are in the registry but are expected to reach the executor's not-connected
        // message instead of a target.
        val unregistered = setOf(Ids.APP_LOGS_OPEN, Ids.APP_HELP_OPEN)
        // NONE and WEB_LINK are left out because running them needs no target or needs a slot's
        // URL.
        val ids = BottomDrawerActionRegistry().all().map { it.id } - setOf(Ids.NONE, Ids.WEB_LINK)
        // The map must cover every other registered id exactly once. A new action added to the
        // registry fails here until a check is written for it.
        assertEquals(ids.toSet() - unregistered, reached.keys)
        for (id in ids) {
            // Shadow state is reset so the toast and dialog lookups see only what this id
            // produced. The idle after execute runs any work the action posted.
            ShadowToast.reset(); ShadowDialog.reset(); ShadowAlertDialog.reset()
            activity.bottomDrawerExecutor.execute(id)
            shadowOf(Looper.getMainLooper()).idle()
            // Passing id as the assertion message names the failing action in the report.
            if (id in unregistered) assertEquals(id, "Действие пока не подключено", toast())
            else {
                assertNotEquals(id, "Действие пока не подключено", toast())
                assertTrue(id, reached.getValue(id)())
            }
        }
    }
}
