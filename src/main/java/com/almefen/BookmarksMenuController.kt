package com.almefen

import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.almefen.databinding.MenuBookmarksBinding

/**
 * The bookmarks menu (menu_bookmarks) as a full-screen dialog: one folder at a time or the whole
 * tree, the path of the open folder, and the create / open-other-parts controls. A bookmark opens
 * through MainActivity's UrlRouter, so knopar://news-supply links reach the news. Each control of
 * the side panel has a twin in the bottom row (or the quick-actions row) doing the same.
 */
class BookmarksMenuController(
    private val activity: MainActivity,
    private val repository: BookmarksRepository
) {
    // Held only in this controller: the menu reopens on the folder and view it was left in.
    private var currentFolderId: String? = null
    private var treeView = false

    fun showBookmarksMenu() {
        val menu = MenuBookmarksBinding.inflate(activity.layoutInflater)
        // Full-screen theme without a title bar.
        val dialog = Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        dialog.setContentView(menu.root)
        menu.bookmarksRecycler.layoutManager = LinearLayoutManager(activity)

        // Each refresh rereads the repository and replaces the adapter.
        fun refresh() {
            val all = repository.readAll()
            menu.bookmarksPathLabel.text = if (treeView) "Закладки: всё дерево" else pathLabel(all)
            menu.bookmarksRecycler.adapter = BookmarksAdapter(rows(all)) { item ->
                if (item.isFolder) {
                    currentFolderId = item.id
                    treeView = false
                    refresh()
                } else {
                    dialog.dismiss()
                    // A non-folder without a url only closes the menu.
                    item.url?.let { activity.urlRouter.open(it, true) }
                }
            }
        }

        fun both(button: View, twin: View, action: () -> Unit) {
            button.setOnClickListener { action() }
            twin.setOnClickListener { action() }
        }
        both(menu.navRootButton, menu.navRootButtonBottom) {
            currentFolderId = null
            treeView = false
            refresh()
        }
        both(menu.showTreeButton, menu.showTreeButtonBottom) {
            treeView = true
            refresh()
        }
        both(menu.bookmarksViewToggleButton, menu.bookmarksViewToggleButtonBottom) {
            treeView = !treeView
            refresh()
        }
        both(menu.createBookmarkButton, menu.createBookmarkButtonBottom) {
            // Without a current tab nothing is added, and the refresh shows no change.
            addCurrentPage(currentFolderId)
            refresh()
        }
        both(menu.createFolderButton, menu.createFolderButtonBottom) {
            askFolderName { name ->
                repository.add(name, null, true, currentFolderId)
                refresh()
            }
        }
        both(menu.createTabButton, menu.createTabButtonBottom) {
            dialog.dismiss()
            activity.openInNewTab(activity.settingsManager.homepageUrl)
        }
        both(menu.viewNotesButton, menu.viewNotesButtonSide) {
            dialog.dismiss()
            activity.notesNavigationManager.showNotesDialog()
        }
        both(menu.viewNewsButton, menu.viewNewsButtonSide) {
            dialog.dismiss()
            NewsSupplyLauncher.openOverlayDialog(activity, activity::openInCurrentTab)
        }
        both(menu.viewFragmentsButton, menu.viewFragmentsButtonSide) {
            dialog.dismiss()
            activity.showFragmentsDialog()
        }
        both(menu.viewHistoryButton, menu.viewHistoryButtonSide) {
            dialog.dismiss()
            activity.showHistoryDialog()
        }

        refresh()
        dialog.show()
    }

    /** Adds the current tab's page as a bookmark in the given folder (null: the root). */
    fun addCurrentPage(parentId: String?) {
        val url = activity.currentTab()?.url ?: return
        // A blank page title falls back to the url.
        val title = activity.binding.webView.title?.takeIf { it.isNotBlank() } ?: url
        repository.add(title, url, false, parentId)
        activity.showTimedMessage("Закладка добавлена: $title", 2000)
    }

    private fun askFolderName(onName: (String) -> Unit) {
        val input = EditText(activity)
        input.hint = "Название папки"
        AlertDialog.Builder(activity)
            .setTitle("Новая папка")
            .setView(input)
            .setPositiveButton("Создать") { _, _ ->
                val name = input.text.toString().trim()
                if (name.isEmpty()) {
                    activity.showTimedMessage("Название папки пустое", 2000)
                } else {
                    onName(name)
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    // Folder view: the open folder's children. Tree view: every item reachable from the root,
    // each under its folder one level deeper; an item whose parent is missing is not reached.
    private fun rows(all: List<BookmarkItem>): List<Pair<BookmarkItem, Int>> {
        // Folder view puts every row at depth 0.
        if (!treeView) return all.filter { it.parentId == currentFolderId }.map { it to 0 }
        val rows = mutableListOf<Pair<BookmarkItem, Int>>()
        // Items are data classes, so equal items count once. This stops an endless recursion when
        // a folder's id repeats under itself.
        val seen = mutableSetOf<BookmarkItem>()
        fun addChildren(parentId: String?, depth: Int) {
            all.filter { it.parentId == parentId && seen.add(it) }.forEach {
                rows.add(it to depth)
                if (it.isFolder) addChildren(it.id, depth + 1)
            }
        }
        addChildren(null, 0)
        return rows
    }

    private fun pathLabel(all: List<BookmarkItem>): String {
        val names = mutableListOf<String>()
        var id = currentFolderId
        // Stopping at all.size steps ends a parent cycle. A missing folder ends the path early,
        // and the label shows what was found.
        while (id != null && names.size < all.size) {
            val folder = all.firstOrNull { it.id == id } ?: break
            names.add(0, folder.title)
            id = folder.parentId
        }
        // E.g. "Закладки / Работа / Проекты".
        return (listOf("Закладки") + names).joinToString(" / ")
    }
}
