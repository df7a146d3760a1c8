/*
 * Shows the browser history in dialogs, either for the current tab or for all tabs, with entries
 * read from the repository and shown in reverse of the order it returns them. `showHistoryDialog`
 * builds a ListView backed by `HistoryEntriesAdapter`; tapping a row opens a per-entry action
 * dialog, and the dialog buttons switch the mode or style and then call `showHistoryDialog` again.
 * The bulk delete button opens a multi-choice list and a confirmation, deletes the chosen ids,
 * then rebuilds the history dialog. `mode` and `style` are shared mutable state across these
 * calls, and `style` is reloaded from shared preferences on every open.
 */
package com.almefen

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The caller supplies every action through callbacks; `showMessage` receives the text plus a
 * number passed with each message, and `onHistoryDataChanged` defaults to doing nothing and is
 * called only after a confirmed bulk delete.
 */
class HistoryMenuController(
    private val context: Context,
    private val repository: BrowserHistoryRepository,
    private val currentTabIdProvider: () -> Long?,
    private val showMessage: (String, Long) -> Unit,
    private val openInCurrentTab: (String) -> Unit,
    private val openInNewTab: (String) -> Unit,
    private val onHistoryDataChanged: () -> Unit = {}
) {
    // Kept only for the lifetime of this controller, and read as the default argument of
    // `showHistoryDialog`, so a plain reopen keeps the last chosen mode.
    private var mode: HistoryMode = HistoryMode.CURRENT_TAB
    // Overwritten by `loadStyle` on every open, so a change survives only if `saveStyle` writes it
    // first.
    private var style: HistoryStyle = HistoryStyle.NORMAL

    // The stored value is "dark" or "normal"; any other string, or no value, reads back as NORMAL.
    private val prefsName = "history_ui_prefs"
    private val keyStyle = "history_style"

    fun showHistoryDialog(openMode: HistoryMode = mode) {
        mode = openMode
        loadStyle()
        // A missing tab id becomes -1, which fails the check below in CURRENT_TAB mode; ALL mode
        // never uses the id.
        val tabId = currentTabIdProvider() ?: -1L

        if (mode == HistoryMode.CURRENT_TAB && tabId <= 0L) {
            showMessage("Не удалось определить вкладку", 2000)
            return
        }

        // `asReversed` gives a reversed view, and the adapter and click listener index this same
        // list, so a row position always maps to the entry it shows.
        val entries = when (mode) {
            HistoryMode.CURRENT_TAB -> repository.readForTab(tabId).asReversed()
            HistoryMode.ALL -> repository.readAll().asReversed()
        }

        // No dialog is built for an empty list, so switching into a mode that has no entries ends
        // with only the message.
        if (entries.isEmpty()) {
            val empty = if (mode == HistoryMode.CURRENT_TAB) "История этой вкладки пока пустая" else "Общая история пока пустая"
            showMessage(empty, 2500)
            return
        }

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_history_list, null)
        val listView = dialogView.findViewById<ListView>(R.id.historyListView)
        val bulkDeleteButton = dialogView.findViewById<Button>(R.id.historyBulkDeleteButton)

        val adapter = HistoryEntriesAdapter(
            context = context,
            entries = entries,
            mode = mode,
            style = style
        )
        listView.adapter = adapter

        listView.setOnItemClickListener { _, _, position, _ ->
            showEntryActions(entries[position])
        }

        // The positive and neutral buttons each close this dialog (AlertDialog buttons do so) and
        // build a fresh one, because the adapter and button labels are fixed when the dialog is
        // created.
        val dialog = AlertDialog.Builder(context)
            .setTitle(buildDialogTitle())
            .setView(dialogView)
            .setPositiveButton(if (mode == HistoryMode.CURRENT_TAB) "Вся история" else "Текущая вкладка") { _, _ ->
                mode = if (mode == HistoryMode.CURRENT_TAB) HistoryMode.ALL else HistoryMode.CURRENT_TAB
                showHistoryDialog()
            }
            .setNeutralButton(if (style == HistoryStyle.NORMAL) "Ночной стиль" else "Обычный стиль") { _, _ ->
                style = if (style == HistoryStyle.NORMAL) HistoryStyle.DARK else HistoryStyle.NORMAL
                // This must run before the reopen, since `showHistoryDialog` reloads `style` from
                // preferences; `apply` updates the in-memory preferences at once, so the reload
                // sees the new value.
                saveStyle()
                showHistoryDialog()
            }
            .setNegativeButton("Отмена", null)
            .create()

        // This button sits inside the custom view rather than being an AlertDialog button, so it
        // does not close the dialog by itself; the callback dismisses it before building a
        // refreshed list.
        bulkDeleteButton.setOnClickListener {
            showBulkDeleteDialog(entries) {
                onHistoryDataChanged()
                dialog.dismiss()
                showHistoryDialog()
            }
        }

        dialog.show()
        // Applied after `show`, once the dialog's window and title views exist.
        applyDialogStyle(dialog, style)
    }

    // `onDeleted` runs only after the second confirmation has deleted something; cancelling either
    // dialog changes nothing.
    private fun showBulkDeleteDialog(entriesNewestFirst: List<BrowserHistoryEntry>, onDeleted: () -> Unit) {
        if (entriesNewestFirst.isEmpty()) return

        // Entries are offered oldest first, in the order they were recorded.
        val chronological = entriesNewestFirst.asReversed()
        // Each label is the title cut to 42 characters and the URL cut to 72; a blank title falls
        // back to the whole URL, so a row with URL "a.b" reads "a.b\na.b".
        val labels = chronological.map { entry ->
            val title = entry.title.take(42).ifBlank { entry.url }
            "$title\n${entry.url.take(72)}"
        }.toTypedArray()
        // Shared with `setMultiChoiceItems` and kept in step by its listener; index i refers to
        // `chronological[i]`.
        val checked = BooleanArray(chronological.size) { false }

        AlertDialog.Builder(context)
            .setTitle("Удаление из истории")
            .setMultiChoiceItems(labels, checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton("Удалить отмеченные") { _, _ ->
                val ids = chronological.mapIndexedNotNull { index, entry ->
                    if (checked[index]) entry.id else null
                }.toSet()

                // The ids are gathered into a set, so entries sharing an id count once, and the
                // confirmation and result messages report that set's size.
                if (ids.isEmpty()) {
                    showMessage("Ничего не отмечено", 2000)
                    return@setPositiveButton
                }

                // Deletion happens only from this nested dialog's positive button.
                AlertDialog.Builder(context)
                    .setTitle("Подтверждение")
                    .setMessage("Удалить из журнала записей: ${ids.size}? Шаги «назад» по списку станут другими.")
                    .setPositiveButton("Удалить") { _, _ ->
                        repository.deleteByIds(ids)
                        showMessage("Удалено записей: ${ids.size}", 2500)
                        onDeleted()
                    }
                    .setNegativeButton("Отмена", null)
                    .show()
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    // `URI.host` is null for input such as a relative or opaque address, and a parse error throws;
    // both cases show the same fallback text.
    private fun showEntryActions(entry: BrowserHistoryEntry) {
        val host = try {
            URI(entry.url).host ?: "не определён"
        } catch (_: Exception) {
            "не определён"
        }
        // A full date with seconds in the device locale, unlike the shorter format the list rows
        // use.
        val formatter = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())

        // `appendLine` goes only between fields, so the message has no trailing newline.
        val message = buildString {
            append("Заголовок: ${entry.title}")
            appendLine()
            append("Адрес: ${entry.url}")
            appendLine()
            append("Сайт: $host")
            appendLine()
            append("Время: ${formatter.format(Date(entry.timestamp))}")
            appendLine()
            append("Вкладка ID: ${entry.tabId}")
        }

        AlertDialog.Builder(context)
            .setTitle("Запись истории")
            .setMessage(message)
            .setPositiveButton("Открыть") { _, _ ->
                openInCurrentTab(entry.url)
            }
            .setNeutralButton("В новой") { _, _ ->
                openInNewTab(entry.url)
            }
            .setNegativeButton("Копировать") { _, _ ->
                copyToClipboard(entry.url)
            }
            .show()
    }

    // The title names both the scope and the style, since both can change between reopens.
    private fun buildDialogTitle(): String {
        val scope = if (mode == HistoryMode.CURRENT_TAB) "текущая вкладка" else "вся"
        val styleName = if (style == HistoryStyle.NORMAL) "обычный" else "ночной"
        return "История: $scope ($styleName)"
    }

    private fun loadStyle() {
        val preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        style = if (preferences.getString(keyStyle, "normal") == "dark") {
            HistoryStyle.DARK
        } else {
            HistoryStyle.NORMAL
        }
    }

    private fun saveStyle() {
        val value = if (style == HistoryStyle.DARK) "dark" else "normal"
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .edit()
            .putString(keyStyle, value)
            .apply()
    }

    // NORMAL leaves the dialog's theme as it is; DARK colours both the window background and the
    // content root, and tints the title only if the `alertTitle` view is found.
    private fun applyDialogStyle(dialog: AlertDialog, style: HistoryStyle) {
        if (style != HistoryStyle.DARK) return

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#E015151A")))
        dialog.findViewById<View?>(android.R.id.content)?.setBackgroundColor(Color.parseColor("#E015151A"))

        val titleView = dialog.findViewById<TextView?>(androidx.appcompat.R.id.alertTitle)
        titleView?.setTextColor(Color.parseColor("#EAF1FF"))
    }

    // The `as?` cast means a missing clipboard service skips the copy, yet the confirmation
    // message is still shown.
    private fun copyToClipboard(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(ClipData.newPlainText("URL", text))
        showMessage("Ссылка скопирована", 1800)
    }

    // Public because callers choose the starting mode through `showHistoryDialog`.
    enum class HistoryMode {
        CURRENT_TAB,
        ALL
    }

    private enum class HistoryStyle {
        NORMAL,
        DARK
    }

    // Mode and style are fixed for the adapter's life; each dialog open creates a new adapter.
    private class HistoryEntriesAdapter(
        private val context: Context,
        private val entries: List<BrowserHistoryEntry>,
        private val mode: HistoryMode,
        private val style: HistoryStyle
    ) : BaseAdapter() {
        private val inflater = LayoutInflater.from(context)
        /**
         * Day, month, hour and minute only, with no year or seconds.
         */
        private val formatter = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())

        override fun getCount(): Int = entries.size
        override fun getItem(position: Int): Any = entries[position]
        /**
         * The id is the row position, not the entry's id.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows are recycled, and every branch below sets each text, colour and typeface again,
            // so a reused row keeps nothing from the entry it showed before.
            val view = convertView ?: inflater.inflate(R.layout.item_history_entry, parent, false)
            val entry = entries[position]

            val root = view.findViewById<LinearLayout>(R.id.historyItemRoot)
            val marginLine = view.findViewById<View>(R.id.historyNotebookMarginLine)
            val lineSpacer = view.findViewById<View>(R.id.historyEntrySpacer)
            val titleView = view.findViewById<TextView>(R.id.historyTitleText)
            val metaView = view.findViewById<TextView>(R.id.historyMetaText)
            val urlView = view.findViewById<TextView>(R.id.historyUrlText)

            titleView.text = entry.title

            // The order of the meta fields depends on the mode: the time comes first for the
            // current tab, and the tab id (e.g. "вкл.7") comes first in the full history.
            metaView.text = if (mode == HistoryMode.CURRENT_TAB) {
                "${formatter.format(Date(entry.timestamp))}  •  вкл.${entry.tabId}"
            } else {
                "вкл.${entry.tabId}  •  ${formatter.format(Date(entry.timestamp))}"
            }

            urlView.text = entry.url

            if (style == HistoryStyle.DARK) {
                root.setBackgroundColor(Color.parseColor("#191F2733"))
                marginLine.setBackgroundColor(Color.parseColor("#CCFF6B6B"))
                lineSpacer.setBackgroundColor(Color.parseColor("#22354863"))

                titleView.setTextColor(Color.parseColor("#ECF3FF"))
                metaView.setTextColor(Color.parseColor("#A8B8D4"))
                metaView.setTypeface(metaView.typeface, android.graphics.Typeface.ITALIC)
                urlView.setTextColor(Color.parseColor("#9AC8FF"))
            } else {
                root.setBackgroundResource(R.drawable.history_paper_bg)
                marginLine.setBackgroundColor(Color.parseColor("#CCCB3A3A"))
                lineSpacer.setBackgroundColor(Color.parseColor("#112E6BCB"))

                titleView.setTextColor(Color.parseColor("#1A1A1A"))
                metaView.setTextColor(Color.parseColor("#4A4A4A"))
                metaView.setTypeface(metaView.typeface, android.graphics.Typeface.ITALIC)
                urlView.setTextColor(Color.parseColor("#304E77"))
            }

            return view
        }
    }
}
