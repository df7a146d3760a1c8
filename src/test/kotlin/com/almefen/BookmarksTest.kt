/*
 * Robolectric tests of the bookmarks menu dialog, quick bookmarks and migration of a stored
 * bookmark tree. Helpers take the latest dialog, force its RecyclerView to lay out, and read row
 * titles and the path label. The first test walks the seeded tree and checks that each twin
 * control (top and bottom, or side) has the same effect. The second checks that a quick bookmark
 * survives an activity restart. The third checks that BookmarksRepository migrates an old tree
 * once and the same way on every read.
 */
package com.almefen

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    /**
     * Each call builds a new activity over the same application, so stored bookmarks carry over,
     * as the restart test needs.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun lastUrl(activity: MainActivity) = shadowOf(activity.binding.webView).lastLoadedUrl

    private fun MainActivity.openMenu(): Dialog {
        showBookmarksMenu()
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.rows(): List<View> {
        val recycler = findViewById<RecyclerView>(R.id.bookmarksRecycler)
        // Dialog views are not laid out by themselves in the test; measuring unspecified and
        // laying out 8000 px tall makes the RecyclerView bind its rows, tall enough for the 18 of
        // the tree view.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 8000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun Dialog.titles() = rows().map { it.findViewById<TextView>(R.id.bookmarkTitle).text.toString() }
    private fun Dialog.row(title: String) = rows().first { it.findViewById<TextView>(R.id.bookmarkTitle).text == title }
    private fun Dialog.path() = findViewById<TextView>(R.id.bookmarksPathLabel).text.toString()
    private fun Dialog.click(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

    private fun View.editText(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }

    private fun answerFolderName(name: String) {
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.window!!.decorView.editText()!!.setText(name)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bookmarksMenuShowsTheSeededTreeAndEveryControlAndItsTwinWork() {
        val activity = NewsTestKit.start()
        val menu = activity.openMenu()
        assertEquals("Закладки", menu.path())
        assertEquals(listOf("Человек", "Моя страница", "Скачать приложение", "Вход", "Система", "Инструкция новости"), menu.titles())

        // Reads which drawable resource a row's icon came from, to tell folders from bookmarks.
        val icon = { title: String -> shadowOf(menu.row(title).findViewById<ImageView>(R.id.bookmarkIcon).drawable).createdFromResId }
        assertEquals(R.drawable.knopka_n_papaka to R.drawable.knopka_n_zakladka, icon("Система") to icon("Вход"))
        menu.row("Система").performClick()
        menu.row("Поставки новостей").performClick()
        assertEquals("Закладки / Система / Поставки новостей", menu.path())
        assertEquals(listOf("Профили", "Источники", "Здоровье каналов", "Лог поставок", "Открыть управление поставками"), menu.titles())
        val page = lastUrl(activity)
        // This entry opens the feeds-management dialog instead of a page, so the WebView URL must
        // stay unchanged.
        menu.row("Открыть управление поставками").performClick()
        assertFalse(menu.isShowing)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.newsRecycler))
        assertEquals(page, lastUrl(activity))
        menu.show()
        menu.click(R.id.navRootButton)
        assertEquals("Закладки", menu.path())
        menu.row("Система").performClick()
        menu.click(R.id.navRootButtonBottom)
        assertEquals(6, menu.rows().size)

        // Tree view lists all 18 entries at once, with nested ones indented by larger left
        // padding.
        for (tree in listOf(R.id.showTreeButton, R.id.showTreeButtonBottom)) {
            menu.click(tree)
            val rows = menu.rows()
            assertEquals(18, rows.size)
            val profiles = rows.first { it.findViewById<TextView>(R.id.bookmarkTitle).text == "Профили" }
            assertTrue(profiles.paddingLeft > rows[0].paddingLeft)
        }
        menu.click(R.id.bookmarksViewToggleButton)
        assertEquals(6, menu.rows().size)
        menu.click(R.id.bookmarksViewToggleButtonBottom)
        assertEquals(18, menu.rows().size)

        // A folder created by each twin goes into the open folder; the page goes in by each twin.
        menu.click(R.id.navRootButton)
        menu.click(R.id.createFolderButton)
        answerFolderName("Работа")
        menu.row("Работа").performClick()
        menu.click(R.id.createFolderButtonBottom)
        answerFolderName("Проекты")
        menu.click(R.id.createBookmarkButton, R.id.createBookmarkButtonBottom)
        val home = SettingsManager(activity).homepageUrl
        // Both bookmarks are titled with the homepage URL, and adding the same page twice gives
        // two rows.
        assertEquals(listOf("Проекты", home, home), menu.titles())
        assertEquals("Закладки / Работа", menu.path())

        activity.openInCurrentTab("https://elsewhere.example/")
        // Row 1 is the first bookmark: opening it loads the page in the current tab and adds no
        // tab.
        menu.rows()[1].performClick()
        assertFalse(menu.isShowing)
        assertEquals(home, lastUrl(activity))
        assertEquals(1, activity.tabs.size)

        // Each new-tab twin adds a tab at the homepage, taking the count from 1 to 3.
        for (newTab in listOf(R.id.createTabButton, R.id.createTabButtonBottom)) {
            activity.openInCurrentTab("https://elsewhere.example/")
            activity.openMenu().click(newTab)
            assertEquals(home, lastUrl(activity))
        }
        assertEquals(3, activity.tabs.size)

        // Reports the page as fully loaded before the panel buttons are tried.
        shadowOf(activity.binding.webView).webChromeClient.onProgressChanged(activity.binding.webView, 100)
        // Each panel button, in its top and side form, maps to a view that must be in the dialog
        // it opens.
        val parts = mapOf(
            R.id.viewHistoryButton to R.id.historyListView, R.id.viewHistoryButtonSide to R.id.historyListView,
            R.id.viewNotesButton to R.id.notesRecyclerView, R.id.viewNotesButtonSide to R.id.notesRecyclerView,
            R.id.viewNewsButton to R.id.newsRecycler, R.id.viewNewsButtonSide to R.id.newsRecycler,
            R.id.viewFragmentsButton to R.id.fragmentsRecyclerView, R.id.viewFragmentsButtonSide to R.id.fragmentsRecyclerView
        )
        for ((button, shown) in parts) {
            val opened = activity.openMenu()
            opened.click(button)
            assertFalse(opened.isShowing)
            assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(shown))
        }
    }

    @Test
    fun quickBookmarkAddsTheCurrentPageAtTheRootAndBookmarksAreKeptAcrossRestarts() {
        val activity = start()
        activity.openInCurrentTab("https://kept.example/page")
        activity.binding.quickBookmarkButton.performClick()
        assertEquals("Закладка добавлена: https://kept.example/page", ShadowToast.getTextOfLatestToast())

        val restarted = start()
        restarted.openInCurrentTab("https://other.example/")
        val menu = restarted.openMenu()
        // The quick bookmark went to the root, where it is the last row after the seeded entries.
        assertEquals("https://kept.example/page", menu.titles().last())
        menu.rows().last().performClick()
        assertEquals("https://kept.example/page", lastUrl(restarted))
    }

    @Test
    fun storedTreeIsMigratedOnceAndKeepsCustomisedEntriesAndEmptyUrls() {
        val context = RuntimeEnvironment.getApplication()
        // Seeds the old layout: a folder with id redoman_network_folder holding a customised
        // seeded entry and the user's own bookmark.
        context.getSharedPreferences("browser_bookmarks_prefs", Context.MODE_PRIVATE).edit().putString(
            "bookmarks_json",
            """[{"id":"redoman_network_folder","title":"Old","isFolder":true},
               {"id":"redoman_human","title":"Мой человек","url":"http://mine.example/","isFolder":false,"parentId":"redoman_network_folder"},
               {"id":"own","title":"Своя","url":"http://own.example/","isFolder":false,"parentId":"redoman_network_folder"}]"""
        ).apply()

        val first = BookmarksRepository(context).readAll()
        val again = BookmarksRepository(context).readAll()
        // Two fresh repositories reading the same preferences agree, so a second read does not
        // change the tree again, and ids stay unique.
        assertEquals(first, again)
        assertEquals(first.size, first.map { it.id }.toSet().size)
        assertTrue(first.none { it.id == "redoman_network_folder" })
        // The old folder is gone; redoman_human moves to the root with its custom title and URL,
        // while own keeps its parentId.
        val human = first.first { it.id == "redoman_human" }
        assertEquals("Мой человек" to "http://mine.example/", human.title to human.url)
        assertNull(human.parentId)
        assertEquals("redoman_network_folder", first.first { it.id == "own" }.parentId)
        // A folder keeps a null url through migration and re-reading.
        assertNull(again.first { it.id == "sys_root_folder" }.url)
    }
}
