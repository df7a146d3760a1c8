/*
 * Saves a text selection reported by the page script as one JSON file and hands the built
 * FragmentRecord to onSaved. onSelection filters by event type, saveFragment does the work and
 * returns null when nothing was saved, and fragmentFiles lists what is on disk. The directory is
 * created on the first save, so listing before any save gives an empty list.
 */
package com.almefen

import android.content.Context
import android.net.Uri
import android.webkit.JavascriptInterface
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Фрагменты страницы: выделенный текст с контекстом (settingsManager.contextSize символов с каждой
 * стороны), метаданными страницы и папкой settingsManager.autoFolder, в
 * filesDir/fragments/fragment_<id>.json (ключи читают FragmentsAdapter и FileManager).
 * Страница сообщает о выделении через JS-интерфейс [JS_NAME] по щелчку (fragmentMode false) или
 * двойному щелчку (fragmentMode true).
 */
class FragmentCapture(
    context: Context,
    private val settingsManager: SettingsManager,
    private val onSaved: (FragmentRecord) -> Unit
) {
    /**
     * May not exist yet; saveFragment creates it and fragmentFiles treats a missing directory as
     * empty.
     */
    private val fragmentsDir = File(context.filesDir, "fragments")

    /** Called by the page's script (off the UI thread) with the selection and the page text around it. */
    @JavascriptInterface
    fun onSelection(eventType: String, selectedText: String, textBefore: String, textAfter: String, url: String, title: String) {
        // Only one event type counts: double clicks when fragmentMode is true, clicks otherwise.
        // Example: fragmentMode true and eventType "click" gives true != true being false... i.e.
        // (false) != true, so the call returns without saving.
        if ((eventType == "dblclick") != settingsManager.fragmentMode) return
        // onSaved runs on the calling thread, which for script calls is not the UI thread.
        saveFragment(selectedText, textBefore, textAfter, url, title)?.let(onSaved)
    }

    fun saveFragment(selectedText: String, textBefore: String, textAfter: String, url: String, title: String): FragmentRecord? {
        val text = selectedText.trim()
        if (text.isEmpty()) return null
        // A negative contextSize is treated as 0, so no surrounding text is kept.
        val size = settingsManager.contextSize.coerceAtLeast(0)
        val now = System.currentTimeMillis()
        val dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(now))
        fragmentsDir.mkdirs()
        // Starting from the current time in milliseconds, the id is increased until no file with
        // that name exists, so two saves in the same millisecond get different files. Example: if
        // fragment_N.json exists, the new one is fragment_(N+1).json.
        var id = now
        while (File(fragmentsDir, "fragment_$id.json").exists()) id++
        val record = FragmentRecord(
            id.toString(), text, textBefore.takeLast(size) + selectedText + textAfter.take(size),
            PageMetadata(url, title, Uri.parse(url).host ?: "", now, dateTime),
            settingsManager.autoFolder, now
        )
        // dateTime is written both at the top level and inside metadata; category takes
        // settingsManager.autoFolder.
        val json = JSONObject()
            .put("id", record.id).put("selectedText", record.selectedText)
            .put("contextText", record.contextText).put("category", record.category)
            .put("createdAt", record.createdAt).put("dateTime", dateTime)
            .put("metadata", JSONObject().put("url", url).put("title", title)
                .put("domain", record.metadata.domain).put("timestamp", now).put("dateTime", dateTime))
        // Written with two-space indentation; the name loop above keeps it from replacing an
        // earlier file.
        File(fragmentsDir, "fragment_${record.id}.json").writeText(json.toString(2))
        return record
    }

    /** The saved fragments, newest first. */
    fun fragmentFiles(): List<FragmentFile> =
        (fragmentsDir.listFiles() ?: emptyArray()).filter { it.isFile && it.name.endsWith(".json") }
            .sortedByDescending { it.lastModified() }.map { it.toFragmentFile() }

    companion object {
        /**
         * The same name serves for addJavascriptInterface and as the object the script calls, so
         * both must agree.
         */
        const val JS_NAME = "AlmeFenFragments"

        /** Installed on every loaded page: reports a non-empty selection on click and double click. */
        val CAPTURE_SCRIPT = """
            (function() {
              if (window.__almefenFragments) return;
              window.__almefenFragments = true;
              function report(e) {
                var sel = window.getSelection();
                if (!sel || sel.rangeCount == 0 || sel.isCollapsed) return;
                var text = sel.toString();
                if (!text.trim()) return;
                var range = sel.getRangeAt(0);
                var before = document.createRange();
                before.selectNodeContents(document.body);
                before.setEnd(range.startContainer, range.startOffset);
                var after = document.createRange();
                after.selectNodeContents(document.body);
                after.setStart(range.endContainer, range.endOffset);
                $JS_NAME.onSelection(e.type, text, before.toString(), after.toString(), location.href, document.title);
              }
              document.addEventListener('click', report);
              document.addEventListener('dblclick', report);
            })();
        """.trimIndent()
    }
}

/**
 * Copies the file's name, path, size and modification time.
 */
fun File.toFragmentFile() = FragmentFile(name, absolutePath, length(), lastModified())
