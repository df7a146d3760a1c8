/*
 * Keeps a per-tab visit history as one JSON array string in private SharedPreferences, oldest
 * entry first. Every public method rebuilds the list through readAll. Every change filters or
 * appends in memory and then rewrites the whole array through saveAll, so no state is held between
 * calls. addVisit is the only method that adds entries. The read helpers return a tab's entries,
 * its latest URL, and the nearest distinct URLs before or after a given one.
 */
package com.almefen

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class BrowserHistoryRepository(
    private val context: Context
) {
    private val prefsName = "browser_history_prefs"
    private val keyHistoryJson = "history_json"
    /**
     * Cap on stored entries; once it is exceeded, the oldest entries are dropped from the front.
     */
    private val maxEntries = 300

    fun addVisit(tabId: Long, url: String, title: String?) {
        val cleanUrl = url.trim()
        // Blank URLs and non-positive tab ids are ignored, which matches parse, since it would
        // drop such entries on the next read anyway.
        if (cleanUrl.isEmpty() || tabId <= 0L) return

        val all = readAll().toMutableList()
        val now = System.currentTimeMillis()
        // A missing or blank title falls back to the URL.
        val cleanTitle = title?.takeIf { it.isNotBlank() } ?: cleanUrl

        val last = all.lastOrNull()
        // Visiting the same URL again in the same tab, straight after itself, updates the newest
        // entry in place instead of adding a duplicate; if the title is also unchanged, nothing is
        // written.
        if (last != null && last.tabId == tabId && last.url == cleanUrl) {
            if (last.title == cleanTitle) return
            all[all.lastIndex] = last.copy(title = cleanTitle, timestamp = now)
            saveAll(if (all.size > maxEntries) all.takeLast(maxEntries) else all)
            return
        }

        // The id joins the current time in milliseconds and the URL's hash code with an
        // underscore.
        all.add(
            BrowserHistoryEntry(
                id = "${System.currentTimeMillis()}_${cleanUrl.hashCode()}",
                tabId = tabId,
                url = cleanUrl,
                title = cleanTitle,
                timestamp = now
            )
        )

        // takeLast keeps the newest entries: with 301 entries, the oldest one is dropped.
        val trimmed = if (all.size > maxEntries) all.takeLast(maxEntries) else all
        saveAll(trimmed)
    }

    fun readAll(): List<BrowserHistoryEntry> {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // With no stored key, as after clearAll, the result is an empty list.
        val raw = prefs.getString(keyHistoryJson, null) ?: return emptyList()
        return parse(raw)
    }

    fun readForTab(tabId: Long): List<BrowserHistoryEntry> {
        if (tabId <= 0L) return emptyList()
        return readAll().filter { it.tabId == tabId }
    }

    fun readLastUrlForTab(tabId: Long): String? {
        if (tabId <= 0L) return null
        return readAll().lastOrNull { it.tabId == tabId }?.url
    }

    fun readPreviousUrlForTab(tabId: Long, currentUrl: String): String? {
        if (tabId <= 0L) return null
        val forTab = readForTab(tabId)
        if (forTab.isEmpty()) return null
        // The last occurrence is used, so for tab URLs a, b, c, b and current b, the index is 3
        // and the search starts at c.
        val currentIndex = forTab.indexOfLast { it.url == currentUrl }
        // If the current URL isn't in the history, the newest entry is skipped as well.
        val from = if (currentIndex >= 0) currentIndex - 1 else forTab.lastIndex - 1
        // Walks backwards past repeats of the current URL and returns the first different one, or
        // null if there is none.
        for (i in from downTo 0) {
            val url = forTab[i].url
            if (url != currentUrl) return url
        }
        return null
    }

    fun readNextUrlForTab(tabId: Long, currentUrl: String): String? {
        if (tabId <= 0L) return null
        val forTab = readForTab(tabId)
        if (forTab.isEmpty()) return null
        val currentIndex = forTab.indexOfLast { it.url == currentUrl }
        // If the current URL is absent or is already the newest, there is no forward URL: for a,
        // b, c, b with current b, the last b is newest, so the result is null.
        if (currentIndex < 0 || currentIndex >= forTab.lastIndex) return null
        for (i in (currentIndex + 1)..forTab.lastIndex) {
            val url = forTab[i].url
            if (url != currentUrl) return url
        }
        return null
    }

    fun deleteById(id: String) {
        // An unknown id leaves the list unchanged, but the list is still rewritten.
        saveAll(readAll().filterNot { it.id == id })
    }

    fun deleteByIds(ids: Set<String>) {
        if (ids.isEmpty()) return
        saveAll(readAll().filterNot { it.id in ids })
    }

    fun clearForTab(tabId: Long) {
        if (tabId <= 0L) return
        saveAll(readAll().filterNot { it.tabId == tabId })
    }

    /**
     * Removing the key instead of saving an empty array makes readAll return early.
     */
    fun clearAll() {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .edit()
            .remove(keyHistoryJson)
            .apply()
    }

    private fun saveAll(entries: List<BrowserHistoryEntry>) {
        val arr = JSONArray()
        entries.forEach { entry ->
            arr.put(
                JSONObject()
                    .put("id", entry.id)
                    .put("tabId", entry.tabId)
                    .put("url", entry.url)
                    .put("title", entry.title)
                    .put("timestamp", entry.timestamp)
            )
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .edit()
            .putString(keyHistoryJson, arr.toString())
            .apply()
    }

    /**
     * Skips items that are not objects, and entries with a blank id, a blank url, or a missing or
     * non-positive tabId; a blank title becomes the URL. Malformed JSON yields an empty list,
     * which the next save then overwrites.
     */
    private fun parse(raw: String): List<BrowserHistoryEntry> {
        return try {
            val arr = JSONArray(raw)
            buildList(arr.length()) {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val id = obj.optString("id")
                    val tabId = obj.optLong("tabId")
                    val url = obj.optString("url")
                    val title = obj.optString("title")
                    val timestamp = obj.optLong("timestamp")
                    if (id.isBlank() || tabId <= 0L || url.isBlank()) continue
                    add(
                        BrowserHistoryEntry(
                            id = id,
                            tabId = tabId,
                            url = url,
                            title = if (title.isBlank()) url else title,
                            timestamp = timestamp
                        )
                    )
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
