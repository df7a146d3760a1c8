/*
 * Persists news-source settings in one private SharedPreferences file: a set of disabled source
 * ids, a JSON list of user-added feeds, per-source category bindings, UI metadata, notes and a
 * JSON category tree. The category methods call ensureCategoryModel first. On first use it builds
 * the tree from built-in system rows and migrates older flat category names and name bindings;
 * afterwards it re-adds any missing system rows. Categories are kept as a flat list linked by
 * parentId and ordered among siblings by order, and sources point to them by id through per-source
 * keys. Deleting or replacing categories rewrites those keys so sources move to a surviving
 * category.
 */
package com.almefen

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Хранилище источников ленты: включение/выключение и сохранённые пользовательские сайты.
 */
class NewsSupplySourcesStore(context: Context) {
    /**
     * All state of this class lives in this one prefs file, and every write goes through apply(),
     * so changes are queued asynchronously rather than committed before the method returns.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Only disabled ids are stored, so any id in allSourceIds that was never switched off counts
     * as enabled; an empty stored set returns every given id.
     */
    fun getEnabledSourceIds(allSourceIds: List<String>): Set<String> {
        val disabled = prefs.getStringSet(KEY_DISABLED_SOURCES, emptySet()) ?: emptySet()
        return allSourceIds.filter { it !in disabled }.toSet()
    }

    fun setSourceEnabled(sourceId: String, enabled: Boolean) {
        // The set returned by getStringSet must not be modified in place on Android, so it is
        // copied into a new mutable set before being changed and written back.
        val disabled = (prefs.getStringSet(KEY_DISABLED_SOURCES, emptySet()) ?: emptySet())
            .toMutableSet()
        if (enabled) disabled.remove(sourceId) else disabled.add(sourceId)
        prefs.edit().putStringSet(KEY_DISABLED_SOURCES, disabled).apply()
    }

    /**
     * Reads the stored JSON array of user feeds. Entries that are not objects, lack an id or
     * title, or whose url does not start with "http" are skipped, and unparsable JSON yields an
     * empty list instead of an exception.
     */
    fun getCustomSources(): List<NewsSource> {
        val raw = prefs.getString(KEY_CUSTOM_SOURCES_JSON, "[]") ?: "[]"
        return runCatching {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val id = obj.optString("").trim()
                    val title = obj.optString("title").trim()
                    val url = obj.optString("").trim()
                    if (id.isNotBlank() && title.isNotBlank() && url.startsWith("http")) {
                        add(NewsSource(id = id, title = title, rssUrl = url))
                    }
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Shorthand that files the new source under the default "Мои сайты" category and rejects
     * duplicate URLs.
     */
    fun addCustomSource(title: String, rssUrl: String): Boolean =
        addCustomSource(title, rssUrl, DEFAULT_CATEGORY)

    /**
     * Returns false without saving when the trimmed title is blank, the URL does not start with
     * "http", or, unless allowDuplicateUrl is set, another custom source already has the same URL
     * ignoring case.
     */
    fun addCustomSource(
        title: String,
        rssUrl: String,
        category: String,
        allowDuplicateUrl: Boolean = false
    ): Boolean {
        val url = rssUrl.trim()
        val name = title.trim()
        val safeCategory = normalizeCategory(category)
        if (name.isBlank() || !url.startsWith("http")) return false
        val all = getCustomSources().toMutableList()
        if (!allowDuplicateUrl && all.any { it.rssUrl.equals(url, ignoreCase = true) }) return false
        val base = name
            .lowercase()
            .replace("".toRegex(), "_")
            .trim(*charArrayOf())
            .ifBlank { "source" }
        // The "custom_" prefix matters: getSourceCategoryId uses it to choose the my-sites
        // category instead of the public one for sources that have no binding.
        val id = "custom_${base}_${System.currentTimeMillis()}"
        all.add(NewsSource(id = id, title = name, rssUrl = url))
        // The source list is saved before the category binding. setSourceCategory looks the
        // category up by title and creates it at the root when it is missing.
        saveCustomSources(all)
        setSourceCategory(id, safeCategory)
        addCategory(safeCategory)
        return true
    }

    /**
     * One imported source after parseOne has validated its title and URL and normalized its
     * category.
     */
    data class SourcePortable(
        val idHint: String? = null,
        val title: String,
        val rssUrl: String,
        val category: String,
        val enabled: Boolean
    )

    /**
     * Импорт источников из JSON.
     * Формат: массив объектов, объект {sources:[...]} или один объект источника.
     */
    fun importSourcesJson(rawJson: String): Pair<Int, Int> {
        /**
         * Malformed or empty input parses to no items, so the result is then (0, 0) rather than an
         * error.
         */
        val items = parseImportPayload(rawJson)
        var ok = 0
        var fail = 0
        items.forEach { portable ->
            val added = addCustomSource(
                title = portable.title,
                rssUrl = portable.rssUrl,
                category = portable.category,
                allowDuplicateUrl = true
            )
            // This relies on addCustomSource appending the new source to the end of the saved
            // list, so the last entry read back is the one just added.
            if (added && !portable.enabled) setSourceEnabled(getCustomSources().last().id, false)
            if (added) ok++ else fail++
        }
        /**
         * First is the count of sources added, second the count that addCustomSource rejected.
         */
        return ok to fail
    }

    /**
     * Input starting with "[" is read as an array of sources. Any other input is read as an
     * object: if it has "sources", that array is used, and a non-array value there gives an empty
     * list; otherwise the object itself is one source. Any JSON error yields an empty list.
     */
    private fun parseImportPayload(rawJson: String): List<SourcePortable> {
        val raw = rawJson.trim()
        if (raw.isBlank()) return emptyList()
        return runCatching {
            if (raw.startsWith("[")) {
                parseArray(JSONArray(raw))
            } else {
                val obj = JSONObject(raw)
                if (obj.has("sources")) {
                    parseArray(obj.optJSONArray("sources") ?: JSONArray())
                } else {
                    listOfNotNull(parseOne(obj))
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Skips array elements that are not objects and objects that parseOne rejects.
     */
    private fun parseArray(arr: JSONArray): List<SourcePortable> = buildList {
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            parseOne(obj)?.let { add(it) }
        }
    }

    /**
     * Returns null when the title is blank or the URL does not start with "http". The URL falls
     * back to the "url" field when the first lookup is blank.
     */
    private fun parseOne(obj: JSONObject): SourcePortable? {
        val title = obj.optString("title").trim()
        val rssUrl = obj.optString("").ifBlank { obj.optString("url") }.trim()
        if (title.isBlank() || !rssUrl.startsWith("http")) return null
        val category = normalizeCategory(obj.optString("category").ifBlank { DEFAULT_CATEGORY })
        // A source counts as enabled unless the payload explicitly sets enabled to false.
        val enabled = obj.optBoolean("enabled", true)
        val idHint = obj.optString("").trim().takeIf { it.isNotBlank() }
        return SourcePortable(
            idHint = idHint,
            title = title,
            rssUrl = rssUrl,
            category = category,
            enabled = enabled
        )
    }

    /**
     * Returns titles only, with duplicates removed and sorted alphabetically, so two same-named
     * categories under different parents show up once.
     */
    fun getCategories(): List<String> {
        ensureCategoryModel()
        return getCategoryTree().map { it.title }.distinct().sorted()
    }

    /**
     * Creates a root-level category; false means the title normalized to blank or a root sibling
     * already has that title ignoring case.
     */
    fun addCategory(category: String): Boolean {
        ensureCategoryModel()
        return createCategory(category, parentId = null) != null
    }

    /**
     * Resolves the bound id to a title; if the id no longer exists in the tree, the default "Мои
     * сайты" title is returned.
     */
    fun getSourceCategory(sourceId: String): String {
        ensureCategoryModel()
        val categoryId = getSourceCategoryId(sourceId)
        val map = loadCategoriesInternal().associateBy { it.id }
        return map[categoryId]?.title ?: DEFAULT_CATEGORY
    }

    fun setSourceCategory(sourceId: String, category: String) {
        ensureCategoryModel()
        val normalized = normalizeCategory(category)
        if (normalized.isBlank()) return
        val categories = loadCategoriesInternal()
        // The title is matched anywhere in the tree, not only at the root. Only when no row
        // matches is a new root category created, and if that also fails the source goes to
        // my-sites.
        val targetId = categories.firstOrNull { it.title.equals(normalized, ignoreCase = true) }?.id
            ?: createCategory(normalized, null)
            ?: DEFAULT_MY_CATEGORY_ID
        setSourceCategoryId(sourceId, targetId)
    }

    /**
     * Flattens the tree depth-first: each node is followed by its subtree, and siblings are sorted
     * by order. Example: root A(0) with child A1 and root B(1) gives A, A1, B. Rows whose parentId
     * points to a missing id are never reached and are left out.
     */
    fun getCategoryTree(): List<SourceCategory> {
        ensureCategoryModel()
        val list = loadCategoriesInternal()
        val byParent = list.groupBy { it.parentId }
            .mapValues { (_, rows) -> rows.sortedBy { it.order } }
        val out = mutableListOf<SourceCategory>()
        fun walk(parentId: String?) {
            byParent[parentId]?.forEach { node ->
                out.add(node)
                walk(node.id)
            }
        }
        walk(null)
        return out
    }

    /** Экспорт структуры категорий (без привязки источников — только карта для merge при импорте). */
    fun exportCategoriesMapJson(): String {
        ensureCategoryModel()
        val arr = JSONArray()
        // The sort is by parentId, where root rows get "" and come first, then by order and title,
        // so the output is stable for the same tree.
        loadCategoriesInternal().sortedWith(compareBy({ it.parentId.orEmpty() }, { it.order }, { it.title })).forEach { c ->
            arr.put(JSONObject().apply {
                put("", c.id)
                put("title", c.title)
                put("parentId", c.parentId.orEmpty())
                put("order", c.order)
                put("isSystem", c.isSystem)
            })
        }
        return JSONObject().apply {
            // The format tag and version are written for readers of the file.
            // parseCategoriesFromMapJson only reads the "categories" array and does not check
            // them.
            put("format", "knopar_category_map")
            put("version", 1)
            put("exportedAtMs", System.currentTimeMillis())
            put("categories", arr)
        }.toString(2)
    }

    /**
     * Объединить дерево из JSON с текущим: добавить отсутствующие id, обновить существующие пользовательские.
     * Системные категории не трогаем.
     */
    fun importCategoriesMapMerge(rawJson: String): CategoryMapImportResult {
        ensureCategoryModel()
        // The import is aborted with a failure result before anything is written when the JSON
        // cannot be parsed or contains no valid rows.
        val incoming = parseCategoriesFromMapJson(rawJson) ?: return CategoryMapImportResult(false, "Неверный формат JSON")
        val current = loadCategoriesInternal()
        val systemIds = current.filter { it.isSystem }.map { it.id }.toSet()
        val byId = current.associateBy { it.id }.toMutableMap()
        var added = 0
        var updated = 0
        incoming.forEach { cat ->
            if (cat.id in systemIds) return@forEach
            val existing = byId[cat.id]
            if (existing == null) {
                // Incoming rows are always stored as user categories, whatever their isSystem flag
                // says.
                byId[cat.id] = cat.copy(isSystem = false)
                added++
            } else if (!existing.isSystem) {
                byId[cat.id] = cat.copy(isSystem = false)
                updated++
            }
        }
        // After merging, any parentId that names no existing row is cleared, so that row becomes a
        // root instead of disappearing from getCategoryTree.
        val merged = fixCategoryParentPointers(byId.values.toList())
        saveCategoriesInternal(merged)
        return CategoryMapImportResult(true, "Добавлено: $added, обновлено: $updated")
    }

    /**
     * Заменить все пользовательские категории на содержимое карты (не системные удаляются).
     * Привязки источников с удалённых категорий переносятся в «Мои сайты».
     */
    fun importCategoriesMapReplaceUser(rawJson: String): CategoryMapImportResult {
        // Replaces every non-system category with the map's rows while keeping all system rows.
        ensureCategoryModel()
        val incoming = parseCategoriesFromMapJson(rawJson) ?: return CategoryMapImportResult(false, "Неверный формат JSON")
        val current = loadCategoriesInternal()
        val system = current.filter { it.isSystem }
        val systemIds = system.map { it.id }.toSet()
        val removedUserIds = current.filter { !it.isSystem }.map { it.id }.toSet()
        // Every source bound to a current user category is rebound to my-sites first. This happens
        // even if the same id comes back in the imported map.
        if (removedUserIds.isNotEmpty()) {
            val ed = prefs.edit()
            prefs.all.keys
                .asSequence()
                .filter { it.startsWith(KEY_SOURCE_CATEGORY_ID_PREFIX) }
                .forEach { key ->
                    val cid = prefs.getString(key, null) ?: return@forEach
                    if (cid in removedUserIds) ed.putString(key, DEFAULT_MY_CATEGORY_ID)
                }
            ed.apply()
        }
        // System ids are filtered out and repeated ids keep only their first occurrence, so the
        // saved list has no duplicate ids.
        val imported = incoming
            .filter { it.id !in systemIds }
            .distinctBy { it.id }
            .map { it.copy(isSystem = false) }
        val next = system + imported
        saveCategoriesInternal(fixCategoryParentPointers(next))
        return CategoryMapImportResult(true, "Пользовательские категории заменены (${imported.size} из карты)")
    }

    /**
     * Accepts either an object with a "categories" array or a bare array. It returns null for
     * blank input, input starting with anything else, a missing array, a parse error, or a list
     * with no row that has both id and title.
     */
    private fun parseCategoriesFromMapJson(raw: String): List<SourceCategory>? {
        val trimmed = raw.trim()
        if (trimmed.isBlank()) return null
        return runCatching {
            val arr = when {
                // This return null leaves the whole function, not just the runCatching block,
                // because the lambda is inline.
                trimmed.startsWith("{") -> JSONObject(trimmed).optJSONArray("categories") ?: return null
                trimmed.startsWith("[") -> JSONArray(trimmed)
                else -> return null
            }
            buildList {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val id = obj.optString("").trim()
                    val title = obj.optString("title").trim()
                    if (id.isBlank() || title.isBlank()) continue
                    val parent = obj.optString("parentId").trim().takeIf { it.isNotBlank() }
                    val order = obj.optInt("order", 0)
                    val isSystem = obj.optBoolean("isSystem", false)
                    add(
                        SourceCategory(
                            id = id,
                            title = title,
                            parentId = parent,
                            order = order,
                            isSystem = isSystem
                        )
                    )
                }
            }
        }.getOrNull()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Does not remove rows. It only detaches rows whose parent is absent from the list, turning
     * them into roots.
     */
    private fun fixCategoryParentPointers(list: List<SourceCategory>): List<SourceCategory> {
        val ids = list.map { it.id }.toSet()
        return list.map { c ->
            val pid = c.parentId
            if (pid != null && pid !in ids) c.copy(parentId = null) else c
        }
    }

    /**
     * Returns the new id, or null when the title is blank or a sibling under the same parent
     * already has it ignoring case. The id starts with the current time in milliseconds.
     */
    fun createCategory(title: String, parentId: String?): String? {
        ensureCategoryModel()
        val normalized = normalizeCategory(title)
        if (normalized.isBlank()) return null
        val categories = loadCategoriesInternal().toMutableList()
        val siblingSameParent = categories.filter { it.parentId == parentId }
        if (siblingSameParent.any { it.title.equals(normalized, ignoreCase = true) }) return null
        val id = "${System.currentTimeMillis()}_${normalized.lowercase().replace("".toRegex(), "_").trim(*charArrayOf())}"
        // The new row goes after its siblings: with sibling orders 0 and 3 it gets 4, and with no
        // siblings it gets 0.
        val nextOrder = (siblingSameParent.maxOfOrNull { it.order } ?: -1) + 1
        categories.add(
            SourceCategory(
                id = id,
                title = normalized,
                parentId = parentId,
                order = nextOrder,
                isSystem = false
            )
        )
        saveCategoriesInternal(categories)
        return id
    }

    /**
     * Only the title changes. The rename is refused when the id is unknown or another category
     * with the same parent already has the new title ignoring case; system categories may be
     * renamed.
     */
    fun renameCategory(categoryId: String, newTitle: String): Boolean {
        ensureCategoryModel()
        val normalized = normalizeCategory(newTitle)
        if (normalized.isBlank()) return false
        val categories = loadCategoriesInternal().toMutableList()
        val idx = categories.indexOfFirst { it.id == categoryId }
        if (idx < 0) return false
        val current = categories[idx]
        val duplicate = categories.any { it.id != categoryId && it.parentId == current.parentId && it.title.equals(normalized, true) }
        if (duplicate) return false
        categories[idx] = current.copy(title = normalized)
        saveCategoriesInternal(categories)
        return true
    }

    /**
     * System categories cannot be moved. A null newParentId moves the category to the root.
     */
    fun moveCategoryToParent(categoryId: String, newParentId: String?): Boolean {
        ensureCategoryModel()
        val categories = loadCategoriesInternal().toMutableList()
        val i = categories.indexOfFirst { it.id == categoryId }
        if (i < 0) return false
        val item = categories[i]
        if (item.isSystem) return false
        // Under itself or one of its own subcategories the category would leave the tree.
        if (newParentId == categoryId || newParentId in collectDescendants(categoryId, categories)) return false
        val siblings = categories.filter { it.parentId == newParentId }
        // The moved category is placed last among its new siblings, computed before its own row
        // changes. The ordering of its old siblings is left with a gap.
        val nextOrder = (siblings.maxOfOrNull { it.order } ?: -1) + 1
        categories[i] = item.copy(parentId = newParentId, order = nextOrder)
        saveCategoriesInternal(categories)
        return true
    }

    /**
     * Shifts a user category by delta positions among its siblings, ordered by order. Moving past
     * either end is clamped to the end.
     */
    fun moveCategory(categoryId: String, delta: Int): Boolean {
        ensureCategoryModel()
        if (delta == 0) return false
        val categories = loadCategoriesInternal().toMutableList()
        val current = categories.firstOrNull { it.id == categoryId } ?: return false
        if (current.isSystem) return false
        val siblings = categories
            .filter { it.parentId == current.parentId }
            .sortedBy { it.order }
            .toMutableList()
        val fromIndex = siblings.indexOfFirst { it.id == categoryId }
        if (fromIndex < 0) return false
        // Example: siblings at indexes 0..2, the item at 2, delta -5 gives -3, which is clamped to
        // 0. A clamp that lands on the same index reports false without saving.
        val targetIndex = (fromIndex + delta).coerceIn(0, siblings.lastIndex)
        if (targetIndex == fromIndex) return false
        val item = siblings.removeAt(fromIndex)
        siblings.add(targetIndex, item)
        // All siblings are renumbered 0..n-1 in their new sequence, so gaps or ties in the old
        // order values are removed.
        val reordered = siblings.mapIndexed { idx, value -> value.copy(order = idx) }
        val byId = reordered.associateBy { it.id }
        val out = categories.map { cat -> byId[cat.id] ?: cat }
        saveCategoriesInternal(out)
        return true
    }

    /**
     * Deletes a user category together with all its descendants and rebinds their sources to a
     * fallback category. System categories and unknown ids return false.
     */
    fun deleteCategory(categoryId: String, fallbackCategoryId: String? = null): Boolean {
        ensureCategoryModel()
        val categories = loadCategoriesInternal().toMutableList()
        val target = categories.firstOrNull { it.id == categoryId } ?: return false
        if (target.isSystem) return false
        val descendantsIds = collectDescendants(categoryId, categories).toSet()
        // The fallback is the given id only if it exists, is not the deleted category and is not
        // one of its descendants. Otherwise it is the deleted category's parent, and for a root
        // category it is my-sites.
        val safeFallback: String = fallbackCategoryId
            ?.takeIf { id -> categories.any { it.id == id && it.id != categoryId } && id !in descendantsIds }
            ?: target.parentId
            ?: DEFAULT_MY_CATEGORY_ID

        val allToDelete = descendantsIds + categoryId

        val remaining = categories.map { cat ->
            if (cat.parentId != null && cat.parentId in allToDelete) {
                cat.copy(parentId = safeFallback)
            } else cat
        }.filterNot { it.id in allToDelete }
        saveCategoriesInternal(remaining)

        // Every source bound to any deleted id, including ids of deleted subcategories, is moved
        // to the fallback in one editor.
        val ed = prefs.edit()
        prefs.all.keys
            .asSequence()
            .filter { it.startsWith(KEY_SOURCE_CATEGORY_ID_PREFIX) }
            .forEach { key ->
                val bound = prefs.getString(key, null) ?: return@forEach
                if (bound in allToDelete) {
                    ed.putString(key, safeFallback)
                }
            }
        ed.apply()
        return true
    }

    /**
     * Lookup order: the id binding, then an older name binding, which is resolved to an id and
     * saved so later calls take the first path, then a default chosen by the source id.
     */
    fun getSourceCategoryId(sourceId: String): String {
        ensureCategoryModel()
        val direct = prefs.getString("$KEY_SOURCE_CATEGORY_ID_PREFIX$sourceId", null)
        if (!direct.isNullOrBlank()) return direct
        val legacyName = prefs.getString("$KEY_SOURCE_CATEGORY_PREFIX$sourceId", null)
        if (!legacyName.isNullOrBlank()) {
            val name = normalizeCategory(legacyName)
            val categories = loadCategoriesInternal()
            val found = categories.firstOrNull { it.title.equals(name, true) }?.id
                ?: createCategory(name, null)
                ?: DEFAULT_MY_CATEGORY_ID
            prefs.edit().putString("$KEY_SOURCE_CATEGORY_ID_PREFIX$sourceId", found).apply()
            return found
        }
        // Sources without any binding go to my-sites when their id has the "custom_" prefix that
        // addCustomSource gives, and to the public category otherwise.
        return if (sourceId.startsWith("custom_")) DEFAULT_MY_CATEGORY_ID else DEFAULT_PUBLIC_CATEGORY_ID
    }

    /**
     * A category id that is not in the tree is silently ignored and the existing binding stays.
     */
    fun setSourceCategoryId(sourceId: String, categoryId: String) {
        ensureCategoryModel()
        val exists = loadCategoriesInternal().any { it.id == categoryId }
        if (!exists) return
        prefs.edit().putString("$KEY_SOURCE_CATEGORY_ID_PREFIX$sourceId", categoryId).apply()
    }

    /**
     * Missing metadata gives a default SourceUiMeta. Stored levels are clamped to 1..5, with a
     * missing level read as 3, and unparsable JSON also falls back to the default.
     */
    fun getSourceMeta(sourceId: String): SourceUiMeta {
        val raw = prefs.getString("$KEY_SOURCE_META_PREFIX$sourceId", null) ?: return SourceUiMeta()
        return runCatching {
            val obj = JSONObject(raw)
            SourceUiMeta(
                activityLevel = obj.optInt("activityLevel", 3).coerceIn(1, 5),
                qualityLevel = obj.optInt("qualityLevel", 3).coerceIn(1, 5),
                isFavorite = obj.optBoolean("isFavorite", false),
                lastStatus = obj.optString("lastStatus", ""),
                lastReason = obj.optString("lastReason", "Проверка не запускалась")
            )
        }.getOrDefault(SourceUiMeta())
    }

    /**
     * Levels are clamped again on write, so out-of-range values never reach storage.
     */
    fun setSourceMeta(sourceId: String, meta: SourceUiMeta) {
        val obj = JSONObject().apply {
            put("activityLevel", meta.activityLevel.coerceIn(1, 5))
            put("qualityLevel", meta.qualityLevel.coerceIn(1, 5))
            put("isFavorite", meta.isFavorite)
            put("lastStatus", meta.lastStatus)
            put("lastReason", meta.lastReason)
        }
        prefs.edit().putString("$KEY_SOURCE_META_PREFIX$sourceId", obj.toString()).apply()
    }

    /**
     * Each of these setters is a read-modify-write of the whole metadata object, so fields they do
     * not touch keep their stored values.
     */
    fun setSourceLevels(sourceId: String, activityLevel: Int, qualityLevel: Int) {
        val current = getSourceMeta(sourceId)
        setSourceMeta(
            sourceId,
            current.copy(
                activityLevel = activityLevel.coerceIn(1, 5),
                qualityLevel = qualityLevel.coerceIn(1, 5)
            )
        )
    }

    fun setFavorite(sourceId: String, favorite: Boolean) {
        val current = getSourceMeta(sourceId)
        setSourceMeta(sourceId, current.copy(isFavorite = favorite))
    }

    fun setLastCheck(sourceId: String, status: String, reason: String) {
        val current = getSourceMeta(sourceId)
        setSourceMeta(
            sourceId,
            current.copy(lastStatus = status, lastReason = reason)
        )
    }

    /**
     * Notes come back in stored order, and addSourceNote stores them newest first. Entries with
     * blank text are skipped, and a missing createdAtMs becomes 0.
     */
    fun getSourceNotes(sourceId: String): List<SourceFeedbackNote> {
        val key = "$KEY_SOURCE_NOTE_PREFIX$sourceId"
        val raw = prefs.getString(key, "[]") ?: "[]"
        return runCatching {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val created = obj.optLong("createdAtMs", 0L)
                    val text = obj.optString("text").trim()
                    if (text.isBlank()) continue
                    add(SourceFeedbackNote(createdAtMs = created, text = text))
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Each note is trimmed and cut to MAX_NOTE_LENGTH characters. Blank notes are rejected with
     * false and nothing is written.
     */
    fun addSourceNote(sourceId: String, noteText: String, maxStored: Int = 30): Boolean {
        val cleaned = noteText.trim()
        if (cleaned.isBlank()) return false
        val shortened = cleaned.take(MAX_NOTE_LENGTH)
        val next = mutableListOf<SourceFeedbackNote>()
        next.add(0, SourceFeedbackNote(System.currentTimeMillis(), shortened))
        next.addAll(getSourceNotes(sourceId))
        // Keeps the newest maxStored notes, with at least one kept even if maxStored is zero or
        // negative. Example: 30 stored notes plus the new one make 31, and the oldest is dropped
        // to leave 30.
        val trimmed = next.take(maxStored.coerceAtLeast(1))
        val arr = JSONArray()
        trimmed.forEach { note ->
            arr.put(
                JSONObject().apply {
                    put("createdAtMs", note.createdAtMs)
                    put("text", note.text)
                }
            )
        }
        prefs.edit().putString("$KEY_SOURCE_NOTE_PREFIX$sourceId", arr.toString()).apply()
        return true
    }

    /**
     * The id is kept, so enabled state, metadata and notes stay attached. The new category goes
     * through setSourceCategory, which may create a root category with that title.
     */
    fun updateCustomSource(sourceId: String, title: String, rssUrl: String, category: String): Boolean {
        val name = title.trim()
        val url = rssUrl.trim()
        if (name.isBlank() || !url.startsWith("http")) return false
        val all = getCustomSources().toMutableList()
        val idx = all.indexOfFirst { it.id == sourceId }
        if (idx < 0) return false
        all[idx] = all[idx].copy(title = name, rssUrl = url)
        saveCustomSources(all)
        setSourceCategory(sourceId, category)
        return true
    }

    /**
     * Returns false when no custom source has this id. Otherwise the source is removed from the
     * list, from the disabled set and from several per-source keys in one editor.
     */
    fun deleteCustomSource(sourceId: String): Boolean {
        val all = getCustomSources().toMutableList()
        val removed = all.removeAll { it.id == sourceId }
        if (!removed) return false
        saveCustomSources(all)
        val disabled = (prefs.getStringSet(KEY_DISABLED_SOURCES, emptySet()) ?: emptySet())
            .toMutableSet()
        disabled.remove(sourceId)
        prefs.edit()
            .putStringSet(KEY_DISABLED_SOURCES, disabled)
            .remove("$KEY_SOURCE_CATEGORY_PREFIX$sourceId")
            .remove("$KEY_SOURCE_META_PREFIX$sourceId")
            .remove("$KEY_SOURCE_NOTE_PREFIX$sourceId")
            .apply()
        return true
    }

    /**
     * Matches by category title, not id. Blank requested names normalize to "Мои сайты" and so
     * select sources in that category. An empty request gives an empty result without checking any
     * source.
     */
    fun resolveSourceIdsForCategories(allSourceIds: List<String>, categories: Set<String>): Set<String> {
        ensureCategoryModel()
        val normalizedCategories = categories.map { normalizeCategory(it) }.toSet()
        if (normalizedCategories.isEmpty()) return emptySet()
        return allSourceIds.filter { id ->
            val cat = getSourceCategory(id)
            normalizedCategories.any { it.equals(cat, ignoreCase = true) }
        }.toSet()
    }

    /**
     * Trims the value and replaces a blank result with "Мои сайты", so it never returns a blank
     * string.
     */
    private fun normalizeCategory(value: String): String =
        value.trim().ifBlank { DEFAULT_CATEGORY }

    /**
     * Rewrites the whole custom-source array each time. getCustomSources reads back the same keys.
     */
    private fun saveCustomSources(sources: List<NewsSource>) {
        val arr = JSONArray()
        sources.forEach { source ->
            arr.put(
                JSONObject().apply {
                    put("", source.id)
                    put("title", source.title)
                    put("", source.rssUrl)
                }
            )
        }
        prefs.edit().putString(KEY_CUSTOM_SOURCES_JSON, arr.toString()).apply()
    }

    /**
     * Runs at the start of most category operations, so it must stay idempotent. Once a tree is
     * stored, it only appends system rows whose ids are absent and saves only if it added one.
     */
    private fun ensureCategoryModel() {
        fun sys(id: String, title: String, parentId: String?, order: Int) = SourceCategory(
            id = id,
            title = title,
            parentId = parentId,
            order = order,
            isSystem = true
        )
        val defaults = mutableListOf<SourceCategory>().apply {
            add(sys(DEFAULT_PUBLIC_CATEGORY_ID, DEFAULT_PUBLIC_CATEGORY, null, 0))
            add(sys(DEFAULT_MY_CATEGORY_ID, DEFAULT_CATEGORY, null, 1))
            add(sys("cat_people_state", "Народ - государство", null, 2))
            add(sys("cat_study_self", "Учёба - самообучение", null, 3))
            add(sys("cat_records_safety", "Делопроизводство - общественная безопасность", null, 4))
            add(sys("cat_business_invest", "Бизнес - инвестирование", null, 5))
            add(sys("cat_garden", "Сад-огород", null, 6))
            add(sys("cat_family_home", "Семья - дом", null, 7))
            add(sys("cat_people_state_public", "Гражданские процессы", "cat_people_state", 0))
            add(sys("cat_people_state_law", "Право и институты", "cat_people_state", 1))
            add(sys("cat_study_self_courses", "Курсы и программы", "cat_study_self", 0))
            add(sys("cat_study_self_methods", "", "cat_study_self", 1))
            add(sys("cat_records_safety_docs", "Документы и регламенты", "cat_records_safety", 0))
            add(sys("cat_records_safety_risks", "Риски и реагирование", "cat_records_safety", 1))
            add(sys("cat_business_invest_projects", "Проекты и стартапы", "cat_business_invest", 0))
            add(sys("cat_business_invest_fin", "Финансы и рынки", "cat_business_invest", 1))
            add(sys("cat_garden_plants", "Растения и сезон", "cat_garden", 0))
            add(sys("cat_garden_tools", "Инструменты и практика", "cat_garden", 1))
            add(sys("cat_family_home_life", "Быт и отношения", "cat_family_home", 0))
            add(sys("cat_family_home_house", "Дом и хозяйство", "cat_family_home", 1))
            add(sys("cat_records_safety_templates", "Шаблоны дел", "cat_records_safety_docs", 0))
            add(sys("cat_records_safety_reports", "Отчёты и архив", "cat_records_safety_docs", 1))
            add(sys("cat_business_invest_analytics", "Аналитика инвестиций", "cat_business_invest_fin", 0))
            add(sys("cat_family_home_budget", "Семейный бюджет", "cat_family_home_house", 0))
        }
        // A stored tree marks migration as done, so the legacy migration below runs at most until
        // the first save of the tree.
        val existingTree = prefs.getString(KEY_CATEGORY_TREE_JSON, null)
        if (!existingTree.isNullOrBlank()) {
            val list = loadCategoriesInternal().toMutableList()
            var changed = false
            defaults.forEach { def ->
                if (list.none { it.id == def.id }) {
                    list.add(def)
                    changed = true
                }
            }
            if (changed) saveCategoriesInternal(list)
            return
        }
        // migrate legacy flat categories
        val flat = prefs.getStringSet(KEY_SOURCE_CATEGORIES, emptySet()).orEmpty()
            .map { normalizeCategory(it) }
            .filter { it.isNotBlank() }
            .toSet()
        // Older flat category names that match no built-in title ignoring case become user root
        // categories.
        val legacyTitles = flat.filter { title -> defaults.none { it.title.equals(title, true) } }
        // Legacy categories are numbered after the built-in rows, starting at the count of
        // defaults, so they sort after the built-in roots.
        var order = defaults.size
        legacyTitles.forEach { title ->
            val id = "cat_legacy_${title.lowercase().replace("".toRegex(), "_")}"
            defaults.add(SourceCategory(id = id, title = title, parentId = null, order = order++, isSystem = false))
        }
        // The tree is saved before the bindings are migrated. The bindings are then resolved
        // against this list through a map keyed by lowercase title.
        saveCategoriesInternal(defaults)
        // migrate old string bindings source_category_* -> source_category_id_*
        val categories = defaults.associateBy { it.title.lowercase() }
        val bindingsEditor = prefs.edit()
        // Each old name binding gets a matching id binding. Names not found in the new tree map to
        // my-sites. The old keys are left in place.
        prefs.all.keys.filter { it.startsWith(KEY_SOURCE_CATEGORY_PREFIX) }.forEach { key ->
            val sourceId = key.removePrefix(KEY_SOURCE_CATEGORY_PREFIX)
            val name = normalizeCategory(prefs.getString(key, "") ?: "").lowercase()
            val targetId = categories[name]?.id ?: DEFAULT_MY_CATEGORY_ID
            bindingsEditor.putString("$KEY_SOURCE_CATEGORY_ID_PREFIX$sourceId", targetId)
        }
        bindingsEditor.apply()
    }

    /**
     * Rows without an id or title are dropped, and unparsable JSON yields an empty list.
     */
    private fun loadCategoriesInternal(): List<SourceCategory> {
        val raw = prefs.getString(KEY_CATEGORY_TREE_JSON, "[]") ?: "[]"
        return runCatching {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val id = obj.optString("").trim()
                    val title = obj.optString("title").trim()
                    val parentId = obj.optString("parentId").trim().takeIf { it.isNotBlank() }
                    // When a row has no order, its position in the array is used.
                    val order = obj.optInt("order", i)
                    val isSystem = obj.optBoolean("isSystem", false)
                    if (id.isBlank() || title.isBlank()) continue
                    add(SourceCategory(id = id, title = title, parentId = parentId, order = order, isSystem = isSystem))
                }
            }
        }.getOrDefault(emptyList())
    }

    private fun saveCategoriesInternal(categories: List<SourceCategory>) {
        val arr = JSONArray()
        categories.forEach { category ->
            arr.put(
                JSONObject().apply {
                    put("", category.id)
                    put("title", category.title)
                    // A null parent is stored as "". loadCategoriesInternal turns a blank parentId
                    // back into null, so root rows survive the round trip.
                    put("parentId", category.parentId ?: "")
                    put("order", category.order)
                    put("isSystem", category.isSystem)
                }
            )
        }
        prefs.edit().putString(KEY_CATEGORY_TREE_JSON, arr.toString()).apply()
    }

    /**
     * Returns the ids of all descendants in depth-first order, excluding categoryId itself; a leaf
     * gives an empty list.
     */
    private fun collectDescendants(categoryId: String, categories: List<SourceCategory>): List<String> {
        val byParent = categories.groupBy { it.parentId }
        val out = mutableListOf<String>()
        fun walk(parentId: String) {
            byParent[parentId].orEmpty().forEach { child ->
                out.add(child.id)
                walk(child.id)
            }
        }
        walk(categoryId)
        return out
    }

    companion object {
        private const val PREFS_NAME = "news_supply_prefs"
        private const val KEY_DISABLED_SOURCES = "disabled_sources"
        private const val KEY_CUSTOM_SOURCES_JSON = "custom_sources_json"
        private const val KEY_SOURCE_CATEGORIES = "source_categories"
        private const val KEY_SOURCE_CATEGORY_ID_PREFIX = "source_category_id_"
        private const val KEY_SOURCE_CATEGORY_PREFIX = "source_category_"
        private const val KEY_SOURCE_META_PREFIX = "source_meta_"
        private const val KEY_SOURCE_NOTE_PREFIX = "source_note_"
        private const val KEY_CATEGORY_TREE_JSON = "source_categories_tree_json"
        private const val DEFAULT_PUBLIC_CATEGORY_ID = "cat_public"
        private const val DEFAULT_MY_CATEGORY_ID = "cat_my_sites"
        private const val DEFAULT_PUBLIC_CATEGORY = ""
        private const val DEFAULT_CATEGORY = "Мои сайты"
        /**
         * Public, so callers can limit note input to the same length that addSourceNote keeps.
         */
        const val MAX_NOTE_LENGTH = 180
    }
}
