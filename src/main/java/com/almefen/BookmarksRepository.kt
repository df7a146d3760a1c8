package com.almefen

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Keeps the bookmark tree as one JSON array in private shared preferences. Every read runs the
 * stored list through NewsSupplyBookmarksBootstrap.ensureTree, so the seeded folders are always
 * there and the result is written back when it changed.
 */
class BookmarksRepository(
    private val context: Context
) {
    /**
     * All bookmarks live in this one preferences file under one key, as a single JSON array
     * string.
     */
    private val prefsName = "browser_bookmarks_prefs"
    private val keyBookmarksJson = "bookmarks_json"

    fun readAll(): List<BookmarkItem> {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // A missing key reads as an empty list, which ensureTree then fills with the seeded
        // folders.
        val stored = parse(prefs.getString(keyBookmarksJson, null) ?: "[]")
        val tree = NewsSupplyBookmarksBootstrap.ensureTree(stored.toMutableList())
        // Writes back only when ensureTree returned a tree that differs from the stored one.
        if (tree != stored) saveAll(tree)
        return tree
    }

    fun add(title: String, url: String?, isFolder: Boolean, parentId: String?): BookmarkItem {
        val item = BookmarkItem(UUID.randomUUID().toString(), title, url, isFolder, parentId)
        // Reads first, so the new item is appended after the seeded tree. Its id is a fresh random
        // UUID.
        saveAll(readAll() + item)
        return item
    }

    private fun saveAll(items: List<BookmarkItem>) {
        val array = JSONArray()
        // A null url/parentId leaves the key out; parse() reads a missing key back as null.
        items.forEach {
            array.put(
                JSONObject()
                    .put("id", it.id)
                    .put("title", it.title)
                    .put("url", it.url)
                    .put("isFolder", it.isFolder)
                    .put("parentId", it.parentId)
            )
        }
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            .putString(keyBookmarksJson, array.toString())
            .apply()
    }

    private fun parse(raw: String): List<BookmarkItem> {
        // Malformed stored JSON throws JSONException, and that exception leaves readAll.
        val array = JSONArray(raw)
        return (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            // Only "id" is required, since getString throws without it. A missing title reads as
            // "" and a missing isFolder as false.
            BookmarkItem(
                id = item.getString("id"),
                title = item.optString("title"),
                url = if (item.isNull("url")) null else item.getString("url"),
                isFolder = item.optBoolean("isFolder"),
                parentId = if (item.isNull("parentId")) null else item.getString("parentId")
            )
        }
    }
}
