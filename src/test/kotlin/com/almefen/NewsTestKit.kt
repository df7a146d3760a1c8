/*
 * Shared helpers the news tests use to start MainActivity, drive its address bar and dialogs under
 * Robolectric, search view trees by text, and serve a local RSS feed. Each helper that clicks runs
 * idle afterwards, so queued UI work finishes before the next lookup. The dialog helpers act on
 * the latest dialog Robolectric recorded, so callers must read dialogs in the order they were
 * opened. FeedServer together with useLocalFeed gives a test a reachable feed as the only source
 * of the active scope.
 */
package com.almefen

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/** Shared test plumbing for the news tests: app start, view lookup, dialogs, a local RSS server. */
object NewsTestKit {
    /** Starts the app with the built-in (unreachable) feeds switched off. */
    fun start(): MainActivity {
        // setup drives the activity through create, start and resume, so its views and binding
        // exist.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val store = NewsSupplySourcesStore(a)
        // Each built-in source is disabled by id, so tests fetch only the sources they add.
        NewsSupplyRepository.getAllSources(a).forEach { store.setSourceEnabled(it.id, false) }
        return a
    }

    fun go(a: MainActivity, url: String) {
        a.binding.urlInput.setText(url)
        a.binding.goButton.performClick()
        idle()
    }

    /**
     * Runs the tasks queued on the main looper, so posted UI work takes effect before the test
     * reads views.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 s in all. Each round idles first, so
     * results posted from background work reach the UI. On timeout the test fails, naming what it
     * waited for.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Lists the view and all its descendants in pre-order.
     */
    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    /** The view whose text is [prefix], else the first whose text starts with it. */
    fun View.text(prefix: String): TextView = all().filterIsInstance<TextView>()
        .let { l -> l.firstOrNull { it.text.toString() == prefix } ?: l.first { it.text.toString().startsWith(prefix) } }
    /**
     * Unlike text, has only tests prefixes and returns false instead of throwing when nothing
     * matches.
     */
    fun View.has(prefix: String): Boolean = all().filterIsInstance<TextView>().any { it.text.toString().startsWith(prefix) }
    fun View.texts(): String = all().filterIsInstance<TextView>().joinToString("\n") { it.text }
    fun View.edits(): List<EditText> = all().filterIsInstance<EditText>()
    /**
     * Throws NoSuchElementException when no view matches.
     */
    fun View.click(prefix: String) { text(prefix).performClick(); idle() }

    fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
    /**
     * The custom view set on the dialog, which holds the forms' fields.
     */
    fun AlertDialog.content(): View = shadowOf(this).view
    fun AlertDialog.title(): String = shadowOf(this).title.toString()
    fun AlertDialog.press(which: Int) { getButton(which).performClick(); idle() }

    /** Picks the row of the latest list dialog that starts with [prefix]. */
    fun pickItem(prefix: String) {
        val d = shadowOf(alert())
        // Leading spaces are ignored, so indented category rows match by name.
        d.clickOnItem(d.items.indexOfFirst { it.toString().trimStart().startsWith(prefix) })
        idle()
    }

    /** Fills the latest form dialog's fields in order and presses OK. */
    fun fillForm(vararg values: String) {
        val d = alert()
        // zip stops at the shorter list, so extra fields keep their text and extra values are
        // dropped.
        d.content().edits().zip(values).forEach { (e, v) -> e.setText(v) }
        d.press(AlertDialog.BUTTON_POSITIVE)
    }

    fun bind(recycler: RecyclerView, position: Int): NewsSupplyAdapter.ViewHolder {
        val adapter = recycler.adapter as NewsSupplyAdapter
        // Creates a fresh holder with view type 0 and binds it, without attaching it to the list.
        return adapter.createViewHolder(recycler, 0).also { adapter.bindViewHolder(it, position) }
    }

    class FeedServer(items: Int) : AutoCloseable {
        val hits = AtomicInteger()
        /**
         * Port 0 lets the system pick a free port. base reads that port, so server must be
         * declared above base.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        init {
            // Item i gets the title Новость i, the link base/a followed by i, and an HTML-escaped
            // paragraph as its description. Its day field is 0 followed by i, which stays two
            // digits only up to 9 items.
            val rss = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>L</title>" +
                (1..items).joinToString("") { i ->
                    "<item><title>Новость $i</title><link>$base/a$i</link>" +
                        "<description>&lt;p&gt;Описание $i&lt;/p&gt;</description><pubDate>Mon, 0$i Jun 2026</pubDate></item>"
                } + "</channel></rss>"
            // Only /feed.xml has a handler, so other paths get HttpServer's 404. hits counts each
            // fetch.
            server.createContext("/feed.xml") { ex ->
                hits.incrementAndGet()
                val body = rss.toByteArray()
                // The content length is sent first, then closing the body stream ends the
                // exchange.
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            server.start()
        }
        override fun close() = server.stop(0)
    }

    /** Adds the server's feed as a custom source, makes it the only source of a new active scope. */
    fun useLocalFeed(a: MainActivity, server: FeedServer, profile: DeliveryProfile = DeliveryProfile.RESEARCH): String {
        val store = NewsSupplySourcesStore(a)
        store.addCustomSource("Локальная", "${server.base}/feed.xml")
        // single() requires this to be the only custom source, so call this before adding any
        // others.
        val id = store.getCustomSources().single().id
        val manager = NewsSupplyManager(a).apply { setActiveProfile(profile) }
        val scopes = NewsSupplyScopesStore(a)
        val all = NewsSupplyRepository.getAllSources(a).map { it.id }
        // The new scope copies the current active scope and overrides its sources, view mode and
        // translation.
        scopes.createScope("Локальный", scopes.getActiveScope(all, manager).copy(
            sourceIds = setOf(id), viewMode = NewsViewMode.TITLE_DESCRIPTION, translationMode = NewsTranslationMode.OFF), all, manager)
        return id
    }
}
