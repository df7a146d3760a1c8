/*
 * Translates the titles and descriptions of news items over HTTP and keeps the results in a
 * shared, bounded LRU cache. translateItems sends each of the first maxItems items through
 * translateTextCached. That method checks the cache, calls translateViaGoogle on a miss and stores
 * the result. parseGoogleTranslation joins the text chunks from the JSON reply. Any failure falls
 * back to the original text, which is cached as well.
 */
package com.almefen

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray

object NewsFeedTranslator {
    private const val MAX_CACHE = 400

    /**
     * Access-ordered map (third argument true), so each read moves an entry to the end;
     * removeEldestEntry drops the least recently used entry once a put makes the size 401.
     */
    private val cache = object : LinkedHashMap<String, String>(MAX_CACHE, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?): Boolean {
            return size > MAX_CACHE
        }
    }

    fun translateItems(
        items: List<NewsItem>,
        mode: NewsTranslationMode,
        targetLanguage: String,
        maxItems: Int = 20
    ): List<NewsItem> {
        // OFF and LOCAL_SOI both return the input list unchanged, so only the other modes reach
        // the network.
        if (mode == NewsTranslationMode.OFF) return items
        if (mode == NewsTranslationMode.LOCAL_SOI) return items

        return items.mapIndexed { index, item ->
            if (index >= maxItems) {
                item
            } else {
                // A blank translation keeps the original title or description, and a null
                // description stays null.
                item.copy(
                    title = translateTextCached(item.title, targetLanguage).ifBlank { item.title },
                    description = item.description?.let { translateTextCached(it, targetLanguage) }?.ifBlank { item.description }
                )
            }
        }
    }

    private fun translateTextCached(text: String, targetLanguage: String): String {
        val key = "$targetLanguage::$text"
        synchronized(cache) {
            cache[key]?.let { return it }
        }

        // The lock is not held during the request, so other threads can still use the cache
        // meanwhile; any exception yields the untranslated text.
        val translated = runCatching { translateViaGoogle(text, targetLanguage) }
            .getOrDefault(text)

        synchronized(cache) {
            cache[key] = translated
        }

        return translated
    }

    private fun translateViaGoogle(text: String, targetLanguage: String): String {
        if (text.isBlank()) return text

        val encoded = URLEncoder.encode(text, "UTF-8")
        val url = URL(
            "https://translate.googleapis.com/translate_a/single?client=gtx&sl=auto&tl=$targetLanguage&dt=t&q=$encoded"
        )

        val connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 6000
            readTimeout = 8000
            useCaches = false
            setRequestProperty("Cache-Control", "no-cache")
            setRequestProperty("User-Agent", "SampleVendor/NewsFeedTranslator")
        }

        try {
            connection.connect()
            val body = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            return parseGoogleTranslation(body).ifBlank { text }
        } finally {
            connection.disconnect()
        }
    }

    private fun parseGoogleTranslation(body: String): String {
        // Expects an array whose first element is a list of chunks, each holding its text at index
        // 0; blank pieces are skipped and the rest are concatenated.
        val root = JSONArray(body)
        val chunks = root.getJSONArray(0)
        val builder = StringBuilder()
        for (index in 0 until chunks.length()) {
            val part = chunks.getJSONArray(index).optString(0)
            if (part.isNotBlank()) builder.append(part)
        }
        return builder.toString().trim()
    }
}
