/*
 * Keeps each note as an indented JSON file named after its id in filesDir/notes, plus a JSON array
 * of category names in preferences. saveNote builds the id from the parts enabled in
 * SettingsManager, makes it unique against existing files and writes the file. Note lists and
 * category counts re-read the directory on each call, so they follow the files as they are at call
 * time. Renaming or deleting a category rewrites the affected note files before the stored list
 * changes.
 */
package com.almefen

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Заметки: один JSON-файл на заметку, `<id>.json` в filesDir/notes. Ключи: id, text, category,
 * createdAt, metadata {url, pageTitle, domain, timestamp, dateTime} (те же, что пишет
 * NotesFileManager). Категории без заметок хранятся в настройках "notes_categories".
 */
class NoteManager(private val context: Context) {

    /**
     * Created on the first save; until then listFiles returns null and every list here is empty.
     */
    private val notesDir = File(context.filesDir, "notes")
    private val settingsManager = SettingsManager(context)
    private val prefs = context.getSharedPreferences("notes_categories", Context.MODE_PRIVATE)

    /**
     * Reports through callback on the calling thread: true with the new id, or false with the
     * exception message; failures are not thrown.
     */
    fun saveNote(noteText: String, webView: WebView, category: String, callback: (Boolean, String) -> Unit) {
        try {
            // "" (выбор "По умолчанию") означает категорию по умолчанию из настроек
            val finalCategory = category.ifEmpty { settingsManager.defaultCategory }
            val url = webView.url ?: ""
            // With no loaded page the URL is "", which has no host, so domain is "" and
            // buildNoteId leaves it out.
            val domain = Uri.parse(url).host ?: ""
            val now = Date()
            val id = uniqueId(buildNoteId(now, domain, finalCategory))
            val json = JSONObject().apply {
                put("id", id)
                put("text", noteText)
                put("category", finalCategory)
                put("createdAt", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(now))
                put("metadata", JSONObject().apply {
                    put("url", url)
                    put("pageTitle", webView.title ?: "")
                    put("domain", domain)
                    put("timestamp", now.time)
                    put("dateTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now))
                })
            }
            notesDir.mkdirs()
            File(notesDir, "$id.json").writeText(json.toString(2))
            callback(true, "Заметка сохранена: $id")
        } catch (e: Exception) {
            callback(false, "Ошибка сохранения заметки: ${e.message}")
        }
    }

    /**
     * Joins "note" and the enabled parts with "_", then turns each run of characters other than
     * letters, digits, ".", "_" and "-" into one "-". This keeps path characters out of the file
     * name. With only time and category enabled, 14:30:05 and category "Работа > Идеи" give
     * "note_143005_Работа-Идеи".
     */
    private fun buildNoteId(now: Date, domain: String, category: String): String {
        val settings = settingsManager.noteIdSettings
        val parts = mutableListOf("note")
        if (settings.includeDate) parts.add(SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(now))
        if (settings.includeTime) parts.add(SimpleDateFormat("HHmmss", Locale.getDefault()).format(now))
        if (settings.includeDomain && domain.isNotEmpty()) parts.add(domain)
        if (settings.includeCategory) parts.add(category)
        return parts.joinToString("_").replace(Regex("[^\\p{L}\\p{N}._-]+"), "-")
    }

    // Тот же id уже занят (та же секунда или выключены части id): добавляется номер
    private fun uniqueId(base: String): String {
        // Suffixes always start from base and count up from 2: with note.json and note_2.json
        // present, base "note" yields "note_3".
        var id = base
        var n = 2
        while (File(notesDir, "$id.json").exists()) id = "${base}_${n++}"
        return id
    }

    /**
     * Newest modification first; setCategory rewrites a file, so a note moved between categories
     * jumps to the top.
     */
    fun getNotesList(): List<NoteFile> =
        (notesDir.listFiles()?.filter { it.isFile && it.name.endsWith(".json") } ?: emptyList())
            .sortedByDescending { it.lastModified() }
            .map { NoteFile(it.name, it.absolutePath, it.length(), it.lastModified()) }

    fun readNote(fileName: String): String? {
        val file = File(notesDir, fileName)
        return try {
            if (file.isFile) file.readText() else null
        } catch (e: Exception) {
            null
        }
    }

    fun deleteNote(fileName: String): Boolean = File(notesDir, fileName).delete()

    /**
     * Pairs each parsed record with its file so category changes can rewrite it; files that fail
     * to read or parse are dropped. Missing keys fall back: id to the file name without .json,
     * text to a "noteText" key, and category to "Общие" rather than the settings default.
     */
    private fun readAllNotes(): List<Pair<File, NoteRecord>> = getNotesList().mapNotNull { noteFile ->
        try {
            val json = JSONObject(File(noteFile.path).readText())
            val metadata = json.optJSONObject("metadata") ?: JSONObject()
            File(noteFile.path) to NoteRecord(
                id = json.optString("id", noteFile.name.removeSuffix(".json")),
                createdAt = json.optString("createdAt", ""),
                noteText = json.optString("text", json.optString("noteText", "")),
                metadata = NoteMetadata(
                    url = metadata.optString("url", ""),
                    title = metadata.optString("pageTitle", ""),
                    domain = metadata.optString("domain", ""),
                    timestamp = metadata.optLong("timestamp", 0L),
                    dateTime = metadata.optString("dateTime", "")
                ),
                category = json.optString("category", "Общие")
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Exact match only: notes in "Родитель > Дочерняя" are not returned for "Родитель".
     */
    fun getNotesByCategory(categoryName: String): List<NoteRecord> =
        readAllNotes().map { it.second }.filter { it.category == categoryName }

    private fun storedCategories(): MutableList<String> {
        val array = JSONArray(prefs.getString("categories", "[]") ?: "[]")
        return MutableList(array.length()) { array.getString(it) }
    }

    private fun storeCategories(names: List<String>) {
        prefs.edit().putString("categories", JSONArray(names).toString()).apply()
    }

    /** Категория по умолчанию, сохранённые категории и категории заметок; вложенные: "Родитель > Дочерняя". */
    fun getCategories(): List<Category> {
        // Example: default "Общие", stored ["Идеи"] and two notes in "Работа" give Идеи 0, Общие
        // 0, Работа 2, in plain string order.
        val counts = readAllNotes().groupingBy { it.second.category }.eachCount()
        return (listOf(settingsManager.defaultCategory) + storedCategories() + counts.keys)
            .distinct().sorted().map { Category(it, counts[it] ?: 0) }
    }

    fun getCategoryNames(): List<String> = getCategories().map { it.name }

    fun addCategory(name: String): Boolean {
        if (name in getCategoryNames()) return false
        storeCategories(storedCategories() + name)
        return true
    }

    /** Переименование переносит и вложенные категории ("Старое > X" -> "Новое > X") и их заметки. */
    fun renameCategory(oldName: String, newName: String): Boolean {
        val names = getCategoryNames()
        if (oldName !in names || newName in names) return false
        // Only names equal to oldName or starting with oldName plus " > " change: "Старое > X"
        // becomes "Новое > X", while "Старое2" stays.
        fun renamed(name: String) = when {
            name == oldName -> newName
            name.startsWith("$oldName > ") -> newName + name.removePrefix(oldName)
            else -> name
        }
        // Note files are rewritten first, which covers categories that live only on notes and are
        // absent from the stored list.
        readAllNotes().forEach { (file, note) ->
            if (renamed(note.category) != note.category) setCategory(file, renamed(note.category))
        }
        storeCategories(storedCategories().map { renamed(it) })
        if (settingsManager.defaultCategory == oldName) settingsManager.defaultCategory = newName
        return true
    }

    /** Заметки удалённой категории переходят в категорию по умолчанию; её саму удалить нельзя. */
    fun deleteCategory(name: String): Boolean {
        val defaultCategory = settingsManager.defaultCategory
        if (name == defaultCategory || name !in getCategoryNames()) return false
        // Only notes whose category equals name move; notes in "name > X" keep theirs.
        readAllNotes().forEach { (file, note) ->
            if (note.category == name) setCategory(file, defaultCategory)
        }
        storeCategories(storedCategories() - name)
        return true
    }

    private fun setCategory(file: File, category: String) {
        val json = JSONObject(file.readText())
        json.put("category", category)
        file.writeText(json.toString(2))
    }
}
