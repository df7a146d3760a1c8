/*
 * Manages JSON note collections kept in the "notes_files" folder of the app's private files
 * directory. It lists them with note counts and sizes, builds new ones from the per-note JSON
 * files in the "notes" folder or from NoteRecord objects, and reads, renames, deletes and merges
 * them. A file may hold a bare array of notes, an object with a "notes" array, or a single note
 * object; parseNotesArray turns all three into one array, so counting and merging treat them
 * alike. Every public method catches exceptions and reports failure as false, null or an empty
 * result instead of throwing.
 */
package com.almefen

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotesFileManager(private val context: Context) {
    
    /**
     * Source folder holding one JSON note per file; only the no-argument createNewNotesFile reads
     * it, and a missing folder there yields an empty list.
     */
    private val notesDir = File(context.filesDir, "notes")
    /**
     * Destination folder for all collection files; every file name argument is resolved relative
     * to it.
     */
    private val notesFilesDir = File(context.filesDir, "notes_files")
    private val settingsManager = SettingsManager(context)
    private val securityManager = SecurityManager(context)
    
    /**
     * Creates the collection folder once per instance so later writes have a parent; if mkdirs
     * fails, the writing methods hit a caught exception later.
     */
    init {
        if (!notesFilesDir.exists()) {
            notesFilesDir.mkdirs()
        }
    }
    
    // Получить список всех файлов заметок
    fun getNotesFiles(): List<NotesFileInfo> {
        // Each .json file is read in full to count its notes, and a file that can't be parsed is
        // listed with 0 notes rather than dropped, but a read error on any file empties the whole
        // result. The list is sorted newest first by modification time, and a null from listFiles
        // gives an empty list.
        return try {
            notesFilesDir.listFiles()?.filter { 
                it.isFile && it.name.endsWith(".json") 
            }?.map { file ->
                val json = file.readText()
                val notesCount = try {
                    parseNotesArray(json).length()
                } catch (e: Exception) {
                    0
                }
                
                NotesFileInfo(
                    fileName = file.name,
                    filePath = file.absolutePath,
                    fileSize = file.length(),
                    notesCount = notesCount,
                    lastModified = file.lastModified(),
                    createdDate = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                        .format(java.util.Date(file.lastModified()))
                )
            }?.sortedByDescending { it.lastModified } ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
    
    // Создать новый файл заметок
    fun createNewNotesFile(): Boolean {
        // The name depends only on today's date (KRT_Notes_ plus yyyy-MM-dd), so one file per day
        // can be made this way; a second call on the same day returns false without writing.
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val currentDate = dateFormat.format(Date())
            val fileName = "KRT_Notes_$currentDate.json"
            val targetFile = File(notesFilesDir, fileName)
            
            if (targetFile.exists()) {
                return false // Файл с таким именем уже существует
            }
            
            // Получаем все текущие заметки
            val noteFiles = notesDir.listFiles()?.filter { it.isFile && it.name.endsWith(".json") } ?: emptyList()
            val allNotes = JSONArray()
            
            noteFiles.forEach { file ->
                try {
                    allNotes.put(JSONObject(file.readText()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            
            // Сохраняем в файл
            val jsonContent = allNotes.toString(2) // Красивое форматирование
            targetFile.writeText(jsonContent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    // Создать новый файл заметок с указанным именем
    fun createNewNotesFile(fileName: String, notes: List<NoteRecord>): Boolean {
        // Writes under exactly fileName with no .json suffix added, so a name without it won't
        // appear in getNotesFiles or the stats. noteText is stored as "text" and metadata.title as
        // "pageTitle", and an empty list still creates a file holding [].
        return try {
            val targetFile = File(notesFilesDir, fileName)
            
            // Existing files are never overwritten, and the caller gets the same false as for an
            // I/O failure.
            if (targetFile.exists()) {
                return false // Файл с таким именем уже существует
            }
            
            // Создаем JSON массив с переданными заметками
            val allNotes = JSONArray()
            
            notes.forEach { note ->
                try {
                    val noteObj = JSONObject().apply {
                        put("id", note.id)
                        put("text", note.noteText)
                        put("category", note.category)
                        put("createdAt", note.createdAt)
                        put("metadata", JSONObject().apply {
                            put("domain", note.metadata.domain)
                            put("pageTitle", note.metadata.title)
                            put("url", note.metadata.url)
                            put("timestamp", note.metadata.timestamp)
                            put("dateTime", note.metadata.dateTime)
                        })
                    }
                    allNotes.put(noteObj)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            
            // Сохраняем в файл
            val jsonContent = allNotes.toString(2) // Красивое форматирование
            targetFile.writeText(jsonContent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    // Получить содержимое файла заметок
    fun getNotesFileContent(fileName: String): String? {
        // Returns the raw text, or null both when the file is missing and when reading fails.
        return try {
            val file = File(notesFilesDir, fileName)
            if (file.exists()) {
                file.readText()
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    // Переименовать файл заметок
    fun renameNotesFile(oldName: String, newName: String): Boolean {
        // Returns File.renameTo's result; newName gets no .json suffix, so a name without one
        // drops the file out of getNotesFiles.
        return try {
            val oldFile = File(notesFilesDir, oldName)
            val newFile = File(notesFilesDir, newName)
            oldFile.renameTo(newFile)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    // Удалить файл заметок
    fun deleteNotesFile(fileName: String): Boolean {
        // false when the file is missing or couldn't be deleted.
        return try {
            val file = File(notesFilesDir, fileName)
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    // Объединить файлы заметок
    fun mergeNotesFiles(
        fileNames: List<String>,
        mergedFileName: String
    ): Boolean {
        // Concatenates the notes of each listed file in list order with no duplicate check,
        // skipping missing or unparsable files. Unlike the create methods, it overwrites an
        // existing file with the merged name.
        return try {
            val mergedNotes = JSONArray()
            val mergedFilesList = mutableListOf<String>() // Список файлов, которые были объединены
            
            fileNames.forEach { fileName ->
                val fileContent = getNotesFileContent(fileName)
                if (fileContent != null) {
                    try {
                        val notesArray = parseNotesArray(fileContent)
                        var hasNewNotes = false
                        
                        for (i in 0 until notesArray.length()) {
                            mergedNotes.put(notesArray.getJSONObject(i))
                            hasNewNotes = true
                        }
                        
                        // Если из файла были взяты заметки, добавляем имя файла в список
                        if (hasNewNotes) {
                            mergedFilesList.add(fileName)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            
            // When every listed file was missing, empty or unparsable, nothing is written.
            if (mergedNotes.length() == 0) {
                return false // Нет заметок для объединения
            }
            
            // Создаём формат с metadata и notes
            val finalFileName = if (mergedFileName.endsWith(".json")) mergedFileName else "$mergedFileName.json"
            val mergedFile = File(notesFilesDir, finalFileName)
            
            // Writes the object layout, whose "notes" array parseNotesArray picks up, so merged
            // files count and merge again like the others; createdAt is epoch milliseconds.
            val mergedFileJSON = JSONObject().apply {
                put("metadata", JSONObject().apply {
                    put("createdAt", System.currentTimeMillis())
                    put("mergedFrom", JSONArray(mergedFilesList)) // Только файлы, из которых взяты notes
                    put("notesCount", mergedNotes.length())
                    put("mergeMode", "data_copy") // Режим: только копирование данных
                })
                put("notes", mergedNotes)
            }
            
            mergedFile.writeText(mergedFileJSON.toString(2))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    
    // Получить статистику файлов
    fun getNotesFileStats(): Map<String, Any> {
        // Counts only .json files, and totalNotes re-reads and parses each one, counting an
        // unreadable file as 0. averageFileSize uses integer division in bytes: three files
        // totalling 1000 bytes give 333, and no files give 0L.
        return try {
            val files = notesFilesDir.listFiles()?.filter { 
                it.isFile && it.name.endsWith(".json") 
            } ?: emptyList()
            
            mapOf(
                "totalFiles" to files.size,
                "totalSize" to files.sumOf { it.length() },
                "totalNotes" to files.sumOf { file ->
                    try {
                        val json = file.readText()
                        parseNotesArray(json).length()
                    } catch (e: Exception) {
                        0
                    }
                },
                "averageFileSize" to if (files.isNotEmpty()) files.sumOf { it.length() } / files.size else 0L
            )
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }

    /**
     * Text starting with "{" is an object. Its "notes" array is used if present; otherwise the
     * object is wrapped as one note if it has id, text, noteText or category, and otherwise the
     * result is empty. For example, {"id":1} gives [{"id":1}] and {"metadata":{}} gives []. Any
     * other text is parsed as an array, which throws on non-array input; callers catch that as 0
     * notes or a skipped file.
     */
    private fun parseNotesArray(content: String): JSONArray {
        val trimmed = content.trim()
        return if (trimmed.startsWith("{")) {
            val jsonObject = JSONObject(trimmed)
            val notesArray = jsonObject.optJSONArray("notes")
            if (notesArray != null) {
                notesArray
            } else {
                val looksLikeSingleNote = jsonObject.has("id") ||
                    jsonObject.has("text") ||
                    jsonObject.has("noteText") ||
                    jsonObject.has("category")
                if (looksLikeSingleNote) {
                    JSONArray().put(jsonObject)
                } else {
                    JSONArray()
                }
            }
        } else {
            JSONArray(trimmed)
        }
    }
}
