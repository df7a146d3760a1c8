/*
 * Keeps a newest-first text log in shared preferences, with a pause flag and a refresh counter
 * beside it. Every write goes through append, which does nothing while paused, puts a timestamped
 * line on top and drops the oldest lines past the cap. appendFeedSnapshot writes a header and then
 * one line per item through that same path. Readers get either the whole text, with a fallback
 * message when it is blank, or a count of its non-blank lines.
 */
package com.almefen

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NewsSupplyLogStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun append(entry: String) {
        if (isPaused()) return
        // The stamp carries day, month, hour and minute only, so entries from different years or
        // within one minute are not told apart.
        val now = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()).format(Date())
        val old = prefs.getString(KEY_LOG, "") ?: ""
        // The new line is placed first, so take(MAX_LINES) keeps the newest 120 lines and cuts
        // from the tail. trim removes the trailing newline left when the old log was empty. An
        // entry that itself contains newlines uses up several of the 120.
        val next = "[$now] $entry\n$old"
            .lines()
            .take(MAX_LINES)
            .joinToString("\n")
            .trim()
        prefs.edit().putString(KEY_LOG, next).apply()
    }

    fun appendFeedSnapshot(
        profile: DeliveryProfile,
        viewMode: NewsViewMode,
        translationMode: NewsTranslationMode,
        items: List<NewsItem>
    ) {
        append(
            "FEED_SNAPSHOT profile=$profile view=$viewMode translation=$translationMode items=${items.size}"
        )
        // Each item is a separate append, so each gets its own stamp and goes above the previous
        // line. The stored order is therefore #12 … #1 and then the header. A full snapshot is 13
        // lines, so the cap holds about nine of them.
        items.take(MAX_ITEM_LINES_PER_SNAPSHOT).forEachIndexed { index, item ->
            val title = item.title
                .replace('\n', ' ')
                .trim()
                .take(90)
            append("  #${index + 1} source=${item.source} title=\"$title\"")
        }
    }

    fun getLogText(): String {
        return prefs.getString(KEY_LOG, "")?.ifBlank { "Лог пока пуст." } ?: "Лог пока пуст."
    }

    fun clear() {
        prefs.edit().remove(KEY_LOG).apply()
    }

    fun isPaused(): Boolean = prefs.getBoolean(KEY_LOG_PAUSED, false)

    fun setPaused(paused: Boolean) {
        prefs.edit().putBoolean(KEY_LOG_PAUSED, paused).apply()
    }

    fun getLogLineCount(): Int {
        val text = prefs.getString(KEY_LOG, "") ?: ""
        if (text.isBlank()) return 0
        // Blank lines inside entries are not counted, so this can be lower than the number of
        // stored lines.
        return text.lines().count { it.isNotBlank() }
    }

    fun incrementSessionRefreshCount() {
        val n = prefs.getInt(KEY_SESSION_REFRESH_COUNT, 0)
        prefs.edit().putInt(KEY_SESSION_REFRESH_COUNT, n + 1).apply()
    }

    fun getSessionRefreshCount(): Int = prefs.getInt(KEY_SESSION_REFRESH_COUNT, 0)

    companion object {
        // This is the same preferences file that NewsSupplyProfileStore uses, so keys must not
        // clash between the two classes.
        private const val PREFS_NAME = "news_supply_prefs"
        private const val KEY_LOG = "delivery_log_text"
        private const val KEY_LOG_PAUSED = "delivery_log_paused"
        private const val KEY_SESSION_REFRESH_COUNT = "delivery_log_session_refresh_count"
        private const val MAX_LINES = 120
        private const val MAX_ITEM_LINES_PER_SNAPSHOT = 12
    }
}
