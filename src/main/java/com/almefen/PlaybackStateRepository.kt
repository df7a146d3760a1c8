/*
 * Keeps one PlaybackState in a private SharedPreferences file, and each save overwrites it. read()
 * rebuilds a state only when a positive tab id and a non-blank URL are stored, so a file that was
 * cleared or never written gives null.
 */
package com.almefen

import android.content.Context
import android.content.SharedPreferences

class PlaybackStateRepository(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(state: PlaybackState) {
        // apply() writes to disk in the background.
        prefs.edit()
            .putLong(KEY_TAB_ID, state.tabId)
            .putString(KEY_SOURCE_URL, state.sourceUrl)
            .putString(KEY_TITLE, state.title)
            .putBoolean(KEY_IS_PLAYING, state.isPlaying)
            .apply()
    }

    fun read(): PlaybackState? {
        val tabId = prefs.getLong(KEY_TAB_ID, -1L)
        val sourceUrl = prefs.getString(KEY_SOURCE_URL, null)
        if (tabId <= 0L || sourceUrl.isNullOrBlank()) return null
        return PlaybackState(
            tabId = tabId,
            sourceUrl = sourceUrl,
            title = prefs.getString(KEY_TITLE, sourceUrl) ?: sourceUrl,
            isPlaying = prefs.getBoolean(KEY_IS_PLAYING, false)
        )
    }

    fun clear() {
        // Removes every key in this preferences file, not only the four written by save.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "playback_state_prefs"
        private const val KEY_TAB_ID = "tab_id"
        private const val KEY_SOURCE_URL = "source_url"
        private const val KEY_TITLE = "title"
        private const val KEY_IS_PLAYING = "is_playing"
    }
}
