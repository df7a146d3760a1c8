/*
 * Records the tab, URL and title being played, and whether it is playing.
 */
package com.almefen

data class PlaybackState(
    val tabId: Long,
    val sourceUrl: String,
    val title: String,
    val isPlaying: Boolean
)
