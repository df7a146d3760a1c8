/*
 * Keeps the user's news feed scopes as one JSON array string in private shared preferences,
 * alongside the active scope's id and a last article count per scope. Every read goes through
 * getScopes, which parses the stored JSON. When nothing usable is stored, getScopes builds three
 * default scopes from the given source ids and the manager's current modes, then writes them back,
 * so a read never returns an empty list. Each change (saveScope, createScope, deleteScope) loads
 * the full list, edits it in memory and rewrites the whole array through saveScopes. The active id
 * is stored apart from the list, and getActiveScope or deleteScope repoint it when it names a
 * missing scope.
 */
package com.almefen

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class NewsSupplyScopesStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getScopes(allSourceIds: List<String>, manager: NewsSupplyManager): List<NewsFeedScope> {
        // A missing or blank value seeds the defaults and persists them, so later reads parse the
        // same list.
        val raw = prefs.getString(KEY_SCOPES_JSON, null)
        if (raw.isNullOrBlank()) {
            val defaults = buildDefaultScopes(allSourceIds, manager)
            saveScopes(defaults)
            return defaults
        }

        val parsed = parseScopes(raw)
        // Malformed JSON, or an array where no entry has both id and title, also falls back and
        // overwrites the stored value with the defaults.
        if (parsed.isEmpty()) {
            val defaults = buildDefaultScopes(allSourceIds, manager)
            saveScopes(defaults)
            return defaults
        }
        return parsed
    }

    /**
     * Upserts by id: a match is replaced in its current position, otherwise the scope is appended
     * at the end.
     */
    fun saveScope(scope: NewsFeedScope, allSourceIds: List<String>, manager: NewsSupplyManager) {
        val scopes = getScopes(allSourceIds, manager).toMutableList()
        val index = scopes.indexOfFirst { it.id == scope.id }
        if (index >= 0) {
            scopes[index] = scope
        } else {
            scopes += scope
        }
        saveScopes(scopes)
    }

    fun createScope(name: String, template: NewsFeedScope, allSourceIds: List<String>, manager: NewsSupplyManager) {
        // A blank title would be dropped on the next read, so no such scope is created.
        if (name.isBlank()) return
        // Ids are distinct only per millisecond; a repeated id makes saveScope replace the
        // existing scope instead of appending.
        val id = "scope_${System.currentTimeMillis()}"
        // The copy keeps the template's sources, categories and modes; only the id and trimmed
        // title change.
        val scope = template.copy(id = id, title = name.trim())
        saveScope(scope, allSourceIds, manager)
        // The new scope becomes active as soon as it is stored.
        setActiveScopeId(id)
    }

    fun getActiveScope(allSourceIds: List<String>, manager: NewsSupplyManager): NewsFeedScope {
        val scopes = getScopes(allSourceIds, manager)
        val activeId = prefs.getString(KEY_ACTIVE_SCOPE_ID, null)
        // A null or stale active id falls back to the first scope and persists that id; first()
        // has an element because getScopes never returns an empty list.
        return scopes.firstOrNull { it.id == activeId } ?: scopes.first().also { setActiveScopeId(it.id) }
    }

    fun setActiveScopeId(scopeId: String) {
        prefs.edit().putString(KEY_ACTIVE_SCOPE_ID, scopeId).apply()
    }

    fun setLastArticlesCount(scopeId: String, count: Int) {
        // Negative counts are stored as 0; the key for scope_default_1 is
        // feed_scope_articles_scope_default_1.
        prefs.edit().putInt("$KEY_SCOPE_ARTICLES_PREFIX$scopeId", count.coerceAtLeast(0)).apply()
    }

    fun getLastArticlesCount(scopeId: String): Int {
        // A scope with no stored count reads as 0.
        return prefs.getInt("$KEY_SCOPE_ARTICLES_PREFIX$scopeId", 0)
    }

    fun deleteScope(scopeId: String, allSourceIds: List<String>, manager: NewsSupplyManager): Boolean {
        val scopes = getScopes(allSourceIds, manager).toMutableList()
        // The last remaining scope is never deleted; an unknown id also returns false without
        // writing.
        if (scopes.size <= 1) return false
        val removed = scopes.removeAll { it.id == scopeId }
        if (!removed) return false
        saveScopes(scopes)

        val activeId = prefs.getString(KEY_ACTIVE_SCOPE_ID, null)
        // When the active scope was removed, the first remaining scope takes its place.
        if (activeId == scopeId) {
            setActiveScopeId(scopes.first().id)
        }
        return true
    }

    private fun buildDefaultScopes(allSourceIds: List<String>, manager: NewsSupplyManager): List<NewsFeedScope> {
        // An empty source list gives the defaults a single bbc_world source.
        val base = allSourceIds.ifEmpty { listOf("bbc_world") }.toSet()
        // The fast scope takes the first two ids, so [a, b, c] gives {a, b}; with no ids it uses
        // base.
        val fastSources = allSourceIds.take(2).toSet().ifEmpty { base }
        // Only the second default follows the manager's current view and translation modes; the
        // other two are fixed.
        return listOf(
            NewsFeedScope(
                id = "scope_default_1",
                title = "Прицел 1: Быстрый",
                sourceIds = fastSources,
                categoryNames = emptySet(),
                viewMode = NewsViewMode.TITLE_ONLY,
                translationMode = NewsTranslationMode.OFF
            ),
            NewsFeedScope(
                id = "scope_default_2",
                title = "Прицел 2: Баланс",
                sourceIds = base,
                categoryNames = emptySet(),
                viewMode = manager.getNewsViewMode(),
                translationMode = manager.getTranslationMode()
            ),
            NewsFeedScope(
                id = "scope_default_3",
                title = "Прицел 3: Перевод RU",
                sourceIds = base,
                categoryNames = emptySet(),
                viewMode = NewsViewMode.TITLE_IMAGE_DESCRIPTION,
                translationMode = NewsTranslationMode.GOOGLE_TRANSLATE
            )
        )
    }

    private fun parseScopes(raw: String): List<NewsFeedScope> {
        // Any exception while parsing yields an empty list, which getScopes treats as nothing
        // stored.
        return runCatching {
            val array = JSONArray(raw)
            val result = mutableListOf<NewsFeedScope>()
            for (i in 0 until array.length()) {
                // Entries that are not JSON objects are skipped.
                val obj = array.optJSONObject(i) ?: continue
                val id = obj.optString("id").trim()
                val title = obj.optString("title").trim()
                // optString returns an empty string for missing keys, so entries without id or
                // title are dropped.
                if (id.isBlank() || title.isBlank()) continue
                val sources = obj.optJSONArray("sourceIds")
                // Source ids are trimmed, blanks dropped and duplicates merged by the set; a
                // missing array gives an empty set.
                val sourceIds = buildSet {
                    if (sources != null) {
                        for (j in 0 until sources.length()) {
                            val value = sources.optString(j).trim()
                            if (value.isNotBlank()) add(value)
                        }
                    }
                }
                val categories = obj.optJSONArray("categoryNames")
                val categoryNames = buildSet {
                    if (categories != null) {
                        for (j in 0 until categories.length()) {
                            val value = categories.optString(j).trim()
                            if (value.isNotBlank()) add(value)
                        }
                    }
                }
                // A missing or unknown mode name makes valueOf throw, so it falls back to
                // TITLE_IMAGE or OFF.
                result += NewsFeedScope(
                    id = id,
                    title = title,
                    sourceIds = sourceIds,
                    categoryNames = categoryNames,
                    viewMode = runCatching { NewsViewMode.valueOf(obj.optString("viewMode")) }.getOrDefault(NewsViewMode.TITLE_IMAGE),
                    translationMode = runCatching { NewsTranslationMode.valueOf(obj.optString("translationMode")) }.getOrDefault(NewsTranslationMode.OFF)
                )
            }
            result
        }.getOrElse { emptyList() }
    }

    private fun saveScopes(scopes: List<NewsFeedScope>) {
        val arr = JSONArray()
        scopes.forEach { scope ->
            val obj = JSONObject()
            obj.put("id", scope.id)
            obj.put("title", scope.title)
            // Enums are written by name, which is what valueOf in parseScopes reads back.
            obj.put("viewMode", scope.viewMode.name)
            obj.put("translationMode", scope.translationMode.name)
            obj.put("sourceIds", JSONArray(scope.sourceIds.toList()))
            obj.put("categoryNames", JSONArray(scope.categoryNames.toList()))
            arr.put(obj)
        }
        // apply queues the write asynchronously, and the whole array replaces the previous value.
        prefs.edit().putString(KEY_SCOPES_JSON, arr.toString()).apply()
    }

    /**
     * Renaming any of these keys leaves data stored under the old name unread.
     */
    companion object {
        private const val PREFS_NAME = "news_supply_prefs"
        private const val KEY_SCOPES_JSON = "feed_scopes_json"
        private const val KEY_ACTIVE_SCOPE_ID = "feed_scope_active_id"
        private const val KEY_SCOPE_ARTICLES_PREFIX = "feed_scope_articles_"
    }
}
