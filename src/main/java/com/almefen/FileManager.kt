/*
 * Keeps fragments as one JSON file each in a private app folder and manages them: backing them all
 * up into one timestamped JSON file, restoring from such a file, a full export with per-category
 * counts, text search, age-based cleanup, size statistics and deletion of unparseable files. Each
 * public method lists the fragments folder afresh, so nothing about the fragments is cached
 * between calls. Errors are caught inside each method, printed, and turned into null, false, zero
 * or an empty collection.
 */
package com.almefen

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class FileManager(private val context: Context) {
    
    /**
     * Not created here; while it is missing, listFiles returns null and the listing methods return
     * their null or empty result early.
     */
    private val fragmentsDir = File(context.filesDir, "fragments")
    private val backupDir = File(context.getExternalFilesDir(null), "backups")
    
    /**
     * Only the backup folder is made up front, and the result of mkdirs is not checked, so a
     * failure surfaces later as a caught write error in createBackup.
     */
    init {
        if (!backupDir.exists()) {
            backupDir.mkdirs()
        }
    }
    
    /**
     * Any fragment that cannot be read or parsed as a JSON object throws out of the loop, so the
     * whole backup returns null and no file is written.
     */
    fun createBackup(): File? {
        return try {
            val fragments = fragmentsDir.listFiles() ?: return null
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // The "fragments_backup_" prefix must stay in step with the filter in getBackupFiles,
            // or new backups stop being listed.
            val backupFile = File(backupDir, "fragments_backup_$timestamp.json")
            
            val backupData = JSONObject().apply {
                put("backupDate", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()))
                put("totalFragments", fragments.size)
                
                val fragmentsArray = JSONArray().apply {
                    fragments.forEach { file ->
                        put(JSONObject(file.readText()))
                    }
                }
                put("fragments", fragmentsArray)
            }
            
            // Written in one call only after every fragment has parsed, with two-space
            // indentation.
            backupFile.writeText(backupData.toString(2))
            backupFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    fun restoreFromBackup(backupFile: File): Boolean {
        return try {
            // The backup is parsed, and each entry of its "fragments" array read with its id,
            // before anything is deleted, so a malformed backup file or entry leaves the current
            // fragments untouched.
            val backupData = JSONObject(backupFile.readText())
            val fragmentsArray = backupData.getJSONArray("fragments")
            val entries = List(fragmentsArray.length()) { i ->
                fragmentsArray.getJSONObject(i).let { it.getString("id") to it }
            }
            
            // Очищаем папку фрагментов
            fragmentsDir.listFiles()?.forEach { it.delete() }
            
            // Восстанавливаем фрагменты
            for ((fragmentId, fragmentData) in entries) {
                // A write failing partway through this loop returns false after the folder was
                // already cleared, leaving only the fragments written so far.
                val fragmentFile = File(fragmentsDir, "fragment_$fragmentId.json")
                // An entry whose id contains path parts such as "../" would land outside the
                // folder; it is skipped silently, and the restore still returns true.
                if (!isInsideFragmentsDir(fragmentFile)) continue
                fragmentFile.writeText(fragmentData.toString(2))
            }
            
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    private fun isInsideFragmentsDir(file: File): Boolean {
        // Canonical paths resolve ".." and symlinks before the comparison; only the direct parent
        // is checked, so a file in a subfolder of fragmentsDir is rejected too.
        return file.canonicalFile.parentFile == fragmentsDir.canonicalFile
    }
    
    fun getBackupFiles(): List<File> {
        // Ordered newest first by modification time; a missing or unreadable backup folder gives
        // an empty list.
        return backupDir.listFiles()?.filter { 
            it.name.startsWith("fragments_backup_") 
        }?.sortedByDescending { it.lastModified() } ?: emptyList()
    }
    
    fun cleanupOldFragments(daysOld: Int): Int {
        return try {
            // For daysOld 7 the cutoff is 7×24×60×60×1000 = 604,800,000 ms before now, so files
            // last modified more than a week ago are removed; 0 puts the cutoff at now and removes
            // nearly every file.
            val cutoffTime = System.currentTimeMillis() - (daysOld * 24 * 60 * 60 * 1000L)
            var deletedCount = 0
            
            val fragments = fragmentsDir.listFiles() ?: return 0
            fragments.forEach { file ->
                if (file.lastModified() < cutoffTime) {
                    // Files that fail to delete stay in place and are not counted.
                    if (file.delete()) {
                        deletedCount++
                    }
                }
            }
            
            deletedCount
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }
    
    fun exportAllData(): File? {
        return try {
            val fragments = fragmentsDir.listFiles() ?: return null
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // Written to the root of the external files folder rather than the backup folder, so
            // getBackupFiles never lists exports.
            val exportFile = File(context.getExternalFilesDir(null), "KRT_Full_Export_$timestamp.json")
            
            val exportData = JSONObject().apply {
                put("exportType", "FULL_EXPORT")
                put("exportDate", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()))
                put("browser", "AlmeFen Browser")
                put("version", "1.0")
                put("totalFragments", fragments.size)
                
                // Статистика
                val categoryStats = mutableMapOf<String, Int>()
                // Every fragment is read here and again for the array below; an unparseable file
                // is skipped in both passes but still counted in totalFragments and in systemInfo.
                fragments.forEach { file ->
                    try {
                        val data = JSONObject(file.readText())
                        // Fragments without a "category" key are counted under the fallback name
                        // given as the second argument.
                        val category = data.optString("category", "Общие")
                        categoryStats[category] = categoryStats.getOrDefault(category, 0) + 1
                    } catch (e: Exception) {
                        // Игнорируем поврежденные файлы
                        e.printStackTrace()
                    }
                }
                put("categoryStats", JSONObject(categoryStats))
                
                // Данные фрагментов
                val fragmentsArray = JSONArray().apply {
                    fragments.forEach { file ->
                        try {
                            put(JSONObject(file.readText()))
                        } catch (e: Exception) {
                            // Игнорируем поврежденные файлы
                            e.printStackTrace()
                        }
                    }
                }
                put("fragments", fragmentsArray)
                
                // Системная информация
                val systemInfo = JSONObject().apply {
                    put("totalFiles", fragments.size)
                    // Raw file lengths in bytes, summed as a Long and including corrupt files.
                    put("totalSize", fragments.sumOf { it.length() })
                }
                put("systemInfo", systemInfo)
            }
            
            exportFile.writeText(exportData.toString(2))
            exportFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    fun getFileStats(): Map<String, Any> {
        return try {
            // Unlike the other methods, a missing folder yields zero counts here instead of an
            // empty result.
            val fragments = fragmentsDir.listFiles() ?: emptyArray()
            val backups = getBackupFiles()
            
            mapOf(
                "totalFragments" to fragments.size,
                "totalSize" to fragments.sumOf { it.length() },
                "totalBackups" to backups.size,
                "backupSize" to backups.sumOf { it.length() }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }
    
    fun searchFragments(query: String): List<File> {
        return try {
            // Matching runs on the raw JSON text, so a query can also hit key names and
            // punctuation; an empty query matches every readable file.
            val fragments = fragmentsDir.listFiles() ?: return emptyList()
            fragments.filter { file ->
                try {
                    val content = file.readText()
                    content.contains(query, ignoreCase = true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // An unreadable file is left out of the results instead of failing the whole
                    // search.
                    false
                }
            }.sortedByDescending { it.lastModified() }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
    
    fun repairData(): Map<String, Int> {
        return try {
            val fragments = fragmentsDir.listFiles() ?: return emptyMap()
            var repaired = 0
            var deleted = 0
            
            fragments.forEach { file ->
                try {
                    val content = file.readText()
                    // Parsing is only a validity check; valid files are never rewritten.
                    JSONObject(content) // Проверяем валидность JSON
                } catch (e: Exception) {
                    // Файл поврежден, удаляем
                    if (file.delete()) {
                        // Only successful deletions are counted; a corrupt file that cannot be
                        // deleted stays and is not reported.
                        deleted++
                    }
                }
            }
            
            mapOf("repaired" to repaired, "deleted" to deleted)
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }
}
