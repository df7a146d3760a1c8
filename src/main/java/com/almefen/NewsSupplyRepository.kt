/*
 * Downloads RSS and Atom feeds over HTTP and turns them into NewsItem lists, and also times each
 * feed to build health snapshots. getAllSources joins the built-in feeds with custom ones from
 * NewsSupplySourcesStore, and getSourcesForProfile narrows that list. Both fetchNewsForProfile and
 * assessSourcesHealth take the narrowed list and call fetchRss for each source, which sends a
 * cache-busting GET and passes the stream to the pull parser in parseRss. The only state held
 * between calls is the fixed built-in list; custom sources are read again on every call.
 */
package com.almefen

import android.content.Context
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object NewsSupplyRepository {
    /**
     * Built-in feeds always come before custom ones, and there are four of them, so the take(2)
     * and take(1) profiles never reach a custom source.
     */
    private val baseSources = listOf(
        NewsSource("bbc_world", "BBC World", "https://feeds.bbci.co.uk/news/world/rss.xml"),
        NewsSource("dw_world", "DW World", "https://rss.dw.com/rdf/rss-en-all"),
        NewsSource("guardian_world", "The Guardian World", "https://www.theguardian.com/world/rss"),
        NewsSource("r4_err", "ERR Raadio 4", "https://r4.err.ee/rss"),
    )

    fun getAllSources(context: Context): List<NewsSource> {
        val custom = NewsSupplySourcesStore(context).getCustomSources()
        return baseSources + custom
    }

    fun getSourcesForProfile(context: Context, profile: DeliveryProfile, enabledSourceIds: Set<String> = emptySet()): List<NewsSource> {
        val sources = getAllSources(context)
        // Profile narrowing runs before the enabled-id filter, so ECONOMY with enabledSourceIds =
        // {"dw_world"} returns an empty list: take(1) keeps only bbc_world, and the filter then
        // removes it.
        val scoped = when (profile) {
            DeliveryProfile.OPERATIONAL -> sources.take(2)
            DeliveryProfile.ECONOMY -> sources.take(1)
            DeliveryProfile.RESEARCH -> sources
        }
        // An empty set means no filtering, not "nothing enabled".
        return if (enabledSourceIds.isEmpty()) scoped else scoped.filter { enabledSourceIds.contains(it.id) }
    }

    fun fetchNewsForProfile(context: Context, profile: DeliveryProfile, maxItems: Int, enabledSourceIds: Set<String> = emptySet()): List<NewsItem> {
        val activeSources = getSourcesForProfile(context, profile, enabledSourceIds)
        val collected = mutableListOf<NewsItem>()
        for (source in activeSources) {
            // A failing source adds nothing and is otherwise ignored. Each source is asked for the
            // full maxItems, so with maxItems 10 a first feed that yields 10 items ends the loop,
            // and the second feed is never requested.
            val sourceItems = runCatching { fetchRss(source, maxItems) }.getOrDefault(emptyList())
            collected.addAll(sourceItems)
            if (collected.size >= maxItems) break
        }
        // Trims any overshoot: with maxItems 10, feeds of 6 and 6 items collect 12, and this
        // returns the first 10.
        return collected.take(maxItems)
    }

    /**
     * Sources are probed one after another on the calling thread, so this blocks for up to the sum
     * of every source's timeouts.
     */
    fun assessSourcesHealth(context: Context, profile: DeliveryProfile, enabledSourceIds: Set<String>, updateIntervalMin: Int): List<SourceHealthSnapshot> {
        return getSourcesForProfile(context, profile, enabledSourceIds).map { source ->
            val started = System.currentTimeMillis()
            var parsedItemsCount = 0
            var hasError = false
            var errorMessage: String? = null
            var statusCode: Int? = null
            var hasContent = false
            try {
                // A fixed probe size of 20 items is used, independent of any caller limit.
                val items = fetchRss(source, 20)
                parsedItemsCount = items.size
                hasContent = items.isNotEmpty()
                // A feed that parses but yields no usable items is still counted as an error.
                if (!hasContent) hasError = true
                if (!hasContent) errorMessage = "Пустая лента"
            } catch (t: Throwable) {
                hasError = true
                errorMessage = t.message
                // Only timeouts get a status code. Other failures, and successful fetches, leave
                // it null, because the HTTP response code is never read.
                if (t is SocketTimeoutException) statusCode = 408
            }
            // The elapsed time covers the connection, the download and the parse, and is floored
            // at 1 ms.
            val responseMs = (System.currentTimeMillis() - started).coerceAtLeast(1L)
            // When the feed is empty or fails, the fifth argument is four times the interval, for
            // example 15 becomes 60. The last argument is 1 only when items came back in under 800
            // ms.
            val result = HealthScoringEngine.evaluate(
                ProviderStateInput(
                    source.id,
                    updateIntervalMin,
                    if (hasError) 1 else 0,
                    responseMs,
                    if (hasContent) updateIntervalMin else updateIntervalMin * 4,
                    statusCode,
                    errorMessage,
                    hasContent,
                    if (hasContent) 1 else 0,
                    if (hasContent && responseMs < 800L) 1 else 0,
                )
            )
            SourceHealthSnapshot(source, result, parsedItemsCount, errorMessage)
        }
    }

    /**
     * The timestamped URL and the no-cache headers together keep intermediate caches from serving
     * a stale feed.
     */
    private fun fetchRss(source: NewsSource, maxItems: Int): List<NewsItem> {
        val freshUrl = cacheBustedUrl(source.rssUrl)
        val conn = (URL(freshUrl).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8000
            readTimeout = 10000
            useCaches = false
            setRequestProperty("Cache-Control", "no-cache")
            setRequestProperty("Pragma", "no-cache")
            setRequestProperty("User-Agent", "ExampleNewsClient/NewsSupply")
        }
        // Any exception from connecting, or from reading an error response, goes to the caller;
        // disconnect still runs in the finally block.
        try {
            conn.connect()
            return parseRss(conn.inputStream, source, maxItems)
        } finally {
            conn.disconnect()
        }
    }

    private fun parseRss(stream: InputStream, source: NewsSource, maxItems: Int): List<NewsItem> {
        // With namespaces off, prefixed tags arrive as literal names such as "media:content",
        // which is why the checks below compare the full prefixed string.
        val parser = XmlPullParserFactory.newInstance().apply { isNamespaceAware = false }.newPullParser()
        // A null encoding lets the parser work out the charset from the XML declaration.
        parser.setInput(stream, null)
        val items = mutableListOf<NewsItem>()

        var event = parser.eventType
        var inItem = false
        var title = ""
        var link = ""
        var pubDate = ""
        var imageUrl: String? = null
        var summary: String? = null

        // Parsing stops once maxItems items are built, so the rest of the stream is never read.
        while (event != XmlPullParser.END_DOCUMENT && items.size < maxItems) {
            // Text and document events have no name; the empty string keeps the comparisons below
            // from failing.
            val name = parser.name ?: ""
            when (event) {
                XmlPullParser.START_TAG -> {
                    when {
                        // Matches both RSS item and Atom entry. Each field is reset here so values
                        // from the previous item cannot carry over.
                        name.equals("item", true) || name.equals("entry", true) -> {
                            inItem = true
                            title = ""
                            link = ""
                            pubDate = ""
                            imageUrl = null
                            summary = null
                        }
                        // The inItem guard means channel-level title and link elements are
                        // ignored.
                        inItem && name.equals("title", true) -> title = parser.nextText().trim()
                        inItem && name.equals("link", true) -> {
                            val hrefAttr = parser.getAttributeValue(null, "href")
                            // An Atom link carries its URL in href, while an RSS link carries it
                            // as text. If an entry has several links, the last one wins.
                            link = if (!hrefAttr.isNullOrBlank()) hrefAttr else parser.nextText().trim()
                        }
                        inItem && name.equals("description", true) -> {
                            val raw = parser.nextText().trim()
                            // An image from the HTML is taken only when none was found earlier. A
                            // later description still overwrites the summary.
                            if (imageUrl.isNullOrBlank()) imageUrl = extractImageFromHtml(raw)
                            summary = extractPlainText(raw)
                        }
                        inItem && name.equals("summary", true) -> {
                            val raw = parser.nextText().trim()
                            // summary is a fallback and never replaces text already taken from a
                            // description.
                            if (summary.isNullOrBlank()) summary = extractPlainText(raw)
                        }
                        inItem && name.equals("enclosure", true) -> {
                            val enclosureType = parser.getAttributeValue(null, "type")
                            val enclosureUrl = parser.getAttributeValue(null, "url")
                            // An enclosure with no type, or with an image type, is accepted.
                            // Because of the ?: operator, the first image found by any route is
                            // kept.
                            if (!enclosureUrl.isNullOrBlank() && (enclosureType.isNullOrBlank() || enclosureType.startsWith("image"))) {
                                imageUrl = imageUrl ?: enclosureUrl
                            }
                        }
                        inItem && name.equals("media:content", true) -> {
                            val mediaUrl = parser.getAttributeValue(null, "url")
                            if (!mediaUrl.isNullOrBlank()) imageUrl = imageUrl ?: mediaUrl
                        }
                        inItem && name.equals("media:thumbnail", true) -> {
                            val thumbUrl = parser.getAttributeValue(null, "url")
                            if (!thumbUrl.isNullOrBlank()) imageUrl = imageUrl ?: thumbUrl
                        }
                        // Whichever of these date elements comes last is kept, as a raw unparsed
                        // string.
                        inItem && (name.equals("pubDate", true) || name.equals("published", true) || name.equals("updated", true)) -> pubDate = parser.nextText().trim()
                    }
                }

                XmlPullParser.END_TAG -> {
                    if (name.equals("item", true) || name.equals("entry", true)) {
                        inItem = false
                        // Items without a title or an http(s) link are dropped silently; id
                        // is a fresh random UUID, so the same article gets a different id on every
                        // fetch.
                        if (title.isNotBlank() && link.startsWith("http")) {
                            items.add(
                                NewsItem(
                                    id = UUID.randomUUID().toString(),
                                    title = title,
                                    source = source.title,
                                    url = link,
                                    publishedAt = pubDate.ifBlank { "сейчас" },
                                    imageUrl = imageUrl,
                                    description = summary,
                                    sourceId = source.id,
                                )
                            )
                        }
                    }
                }
            }
            event = parser.next()
        }
        return items
    }

    private fun cacheBustedUrl(rawUrl: String): String {
        val ts = System.currentTimeMillis().toString()
        // Uses & when the URL already has a query string, so "…/rss" becomes
        // "…/rss?_knp_ts=<millis>" and "…/rss?a=1" becomes "…/rss?a=1&_knp_ts=<millis>".
        val delimiter = if (rawUrl.contains("?")) "&" else "?"
        return rawUrl + delimiter + "_knp_ts=" + URLEncoder.encode(ts, "UTF-8")
    }

    private fun extractImageFromHtml(text: String): String? {
        // Only the first img tag with a quoted src counts, and relative URLs are rejected by the
        // http check.
        val imgPattern = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE)
        val matcher = imgPattern.matcher(text)
        return if (matcher.find()) matcher.group(1)?.trim()?.takeIf { it.isNotBlank() && it.startsWith("http") } else null
    }

    private fun extractPlainText(text: String): String {
        // Each tag becomes a space, runs of whitespace collapse to one, and the result is cut to
        // 280 characters; HTML entities are not decoded here.
        return text.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(280)
    }

    fun getPreviewNews(): List<NewsItem> {
        // These fixed placeholder items carry the current local time in HH:mm form as their
        // publishedAt value.
        val now = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        return listOf(
            NewsItem("fallback_1", "Реальные RSS временно недоступны", "Vooter Fallback", "https://news-fallback.example", now, null, "Проверьте доступность источников и сеть."),
            NewsItem("fallback_2", "Проверьте источники в Настройки -> Источники", "Vooter Fallback", "https://news-fallback.example", now, null, "Включите нужные поставщики и обновите ленту."),
            NewsItem("fallback_3", "Или переключите профиль поставки", "Vooter Fallback", "https://news-fallback.example", now, null, "Оперативный профиль обычно быстрее восстанавливает поток."),
        )
    }
}
