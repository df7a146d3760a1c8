/*
 * Controls BackgroundPlaybackService. startForTab saves the new state before it starts the service
 * in the foreground, while pause and resume only send action intents. stop also clears the saved
 * state, so afterwards current() returns null and the boot receiver does not restart playback.
 */
package com.almefen

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

class PlaybackCoordinator(
    private val context: Context,
    private val repository: PlaybackStateRepository
) {
    fun startForTab(tabId: Long, url: String, title: String) {
        // Rejects the same tab ids and URLs that PlaybackStateRepository.read() would treat as no
        // state.
        if (tabId <= 0L || url.isBlank()) return
        val state = PlaybackState(
            tabId = tabId,
            sourceUrl = url,
            title = title.ifBlank { url },
            isPlaying = true
        )
        repository.save(state)
        ContextCompat.startForegroundService(
            context,
            BackgroundPlaybackService.createStartIntent(context, state)
        )
    }

    fun pause() {
        sendAction(BackgroundPlaybackService.ACTION_PAUSE)
    }

    fun resume() {
        sendAction(BackgroundPlaybackService.ACTION_RESUME)
    }

    fun stop() {
        sendAction(BackgroundPlaybackService.ACTION_STOP)
        repository.clear()
    }

    fun current(): PlaybackState? = repository.read()

    private fun sendAction(action: String) {
        context.startService(
            Intent(context, BackgroundPlaybackService::class.java).setAction(action)
        )
    }
}
