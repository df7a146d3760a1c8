/*
 * Keeps the user's profile, note-ID options, display flags and homepage URL in one private
 * SharedPreferences file, "fragment_settings". Each value is a Kotlin property: its getter reads
 * the stored value and falls back to a default written in the code, and its setter saves through
 * apply(). Nothing is cached in the object, so every read goes back to prefs and picks up the
 * latest value written to that file. noteIdSettings groups four booleans into one object and
 * writes them in a single edit. resetToDefaults empties the file so every getter falls back to its
 * default, and getAllSettings copies seven of the properties into a map.
 */
package com.almefen

import android.content.Context
import android.content.SharedPreferences

/**
 * Управление настройками фрагмента
 */
class SettingsManager(private val context: Context) {
    /**
     * MODE_PRIVATE limits the file to this app, and the name picks the file, so any code that
     * opens "fragment_settings" shares these values.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "fragment_settings",
        Context.MODE_PRIVATE
    )
    
    /**
     * These strings are the names the values are stored under. Renaming one leaves the old saved
     * value unreachable, so its getter returns the default instead.
     */
    companion object {
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_USER_NOTES = "user_notes"
        private const val KEY_AUTO_FOLDER = "auto_folder"
        private const val KEY_CONTEXT_SIZE = "context_size"
        private const val KEY_DEFAULT_CATEGORY = "default_category"
        private const val KEY_FRAGMENT_MODE = "fragment_mode"
        private const val KEY_NOTE_ID_INCLUDE_DATE = "note_id_include_date"
        private const val KEY_NOTE_ID_INCLUDE_TIME = "note_id_include_time"
        private const val KEY_NOTE_ID_INCLUDE_DOMAIN = "note_id_include_domain"
        private const val KEY_NOTE_ID_INCLUDE_CATEGORY = "note_id_include_category"
        
        // Настройки для отображения информации пользователя
        private const val KEY_SHOW_USER_NAME = "show_user_name"
        private const val KEY_SHOW_USER_EMAIL = "show_user_email"
        private const val KEY_SHOW_USER_OUTLINE = "show_user_outline"
        private const val KEY_DEFAULT_USER_NAME = "default_user_name"
        private const val KEY_DEFAULT_USER_EMAIL = "default_user_email"
        
        // Настройка домашней страницы
        private const val KEY_HOMEPAGE_URL = "homepage_url"
    }
    
    /**
     * The getter returns "" both when the key is missing and if getString gives null. The setter
     * uses apply(), which writes to disk in the background and reports no failure.
     */
    var userName: String
        get() = prefs.getString(KEY_USER_NAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USER_NAME, value).apply()
        
    var userEmail: String
        get() = prefs.getString(KEY_USER_EMAIL, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USER_EMAIL, value).apply()
        
    var userNotes: String
        get() = prefs.getString(KEY_USER_NOTES, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USER_NOTES, value).apply()
        
    /**
     * autoFolder and defaultCategory have the same default, "Общие", but are stored under separate
     * keys, so setting one leaves the other unchanged.
     */
    var autoFolder: String
        get() = prefs.getString(KEY_AUTO_FOLDER, "Общие") ?: "Общие"
        set(value) = prefs.edit().putString(KEY_AUTO_FOLDER, value).apply()
        
    /**
     * contextSize defaults to 150. The setter stores any Int without a range check, so zero or
     * negative values are kept as given.
     */
    var contextSize: Int
        get() = prefs.getInt(KEY_CONTEXT_SIZE, 150)
        set(value) = prefs.edit().putInt(KEY_CONTEXT_SIZE, value).apply()
        
    var defaultCategory: String
        get() = prefs.getString(KEY_DEFAULT_CATEGORY, "Общие") ?: "Общие"
        set(value) = prefs.edit().putString(KEY_DEFAULT_CATEGORY, value).apply()
        
    /**
     * fragmentMode defaults to false, while the three show flags below default to true.
     */
    var fragmentMode: Boolean
        get() = prefs.getBoolean(KEY_FRAGMENT_MODE, false)
        set(value) = prefs.edit().putBoolean(KEY_FRAGMENT_MODE, value).apply()
    
    /**
     * Настройки создания ID заметки
     */
    var noteIdSettings: NoteIdSettings
        get() = NoteIdSettings(
            includeDate = prefs.getBoolean(KEY_NOTE_ID_INCLUDE_DATE, true),
            includeTime = prefs.getBoolean(KEY_NOTE_ID_INCLUDE_TIME, true),
            includeDomain = prefs.getBoolean(KEY_NOTE_ID_INCLUDE_DOMAIN, true),
            includeCategory = prefs.getBoolean(KEY_NOTE_ID_INCLUDE_CATEGORY, false)
        )
        set(value) = prefs.edit()
            .putBoolean(KEY_NOTE_ID_INCLUDE_DATE, value.includeDate)
            .putBoolean(KEY_NOTE_ID_INCLUDE_TIME, value.includeTime)
            .putBoolean(KEY_NOTE_ID_INCLUDE_DOMAIN, value.includeDomain)
            .putBoolean(KEY_NOTE_ID_INCLUDE_CATEGORY, value.includeCategory)
            .apply()
    
    /**
     * Отображение информации пользователя
     */
    var showUserName: Boolean
        get() = prefs.getBoolean(KEY_SHOW_USER_NAME, true)
        set(value) = prefs.edit().putBoolean(KEY_SHOW_USER_NAME, value).apply()
        
    var showUserEmail: Boolean
        get() = prefs.getBoolean(KEY_SHOW_USER_EMAIL, true)
        set(value) = prefs.edit().putBoolean(KEY_SHOW_USER_EMAIL, value).apply()
        
    var showUserOutline: Boolean
        get() = prefs.getBoolean(KEY_SHOW_USER_OUTLINE, true)
        set(value) = prefs.edit().putBoolean(KEY_SHOW_USER_OUTLINE, value).apply()
        
    /**
     * Данные пользователя по умолчанию
     */
    var defaultUserName: String
        get() = prefs.getString(KEY_DEFAULT_USER_NAME, "Demo App") ?: "Demo App"
        set(value) = prefs.edit().putString(KEY_DEFAULT_USER_NAME, value).apply()
        
    /**
     * Until they are set, defaultUserName and defaultUserEmail read back the demo values written
     * in the code.
     */
    var defaultUserEmail: String
        get() = prefs.getString(KEY_DEFAULT_USER_EMAIL, "info@demo.example") ?: "info@demo.example"
        set(value) = prefs.edit().putString(KEY_DEFAULT_USER_EMAIL, value).apply()
    
    /**
     * URL домашней страницы
     */
    var homepageUrl: String
        get() = prefs.getString(KEY_HOMEPAGE_URL, "https://demo.example") ?: "https://demo.example"
        set(value) = prefs.edit().putString(KEY_HOMEPAGE_URL, value).apply()
        
    /**
     * Сброс всех настроек на значения по умолчанию
     */
    fun resetToDefaults() {
        // clear() removes every key in this file, including the homepage and note-ID flags. After
        // that each getter returns its coded default, so contextSize reads 150 again. Because of
        // apply(), the disk write may finish after this returns.
        prefs.edit().clear().apply()
    }
    
    /**
     * Получить все настройки
     */
    fun getAllSettings(): Map<String, Any> = mapOf(
        "userName" to userName,
        "userEmail" to userEmail,
        "userNotes" to userNotes,
        "autoFolder" to autoFolder,
        "contextSize" to contextSize,
        "defaultCategory" to defaultCategory,
        "fragmentMode" to fragmentMode
    )
}
