/*
 * Restarts background playback after the device boots or the app is updated. Any other broadcast
 * action, a missing intent, no saved state or a saved state not marked as playing ends the method
 * without doing anything. Otherwise the saved state is passed to BackgroundPlaybackService, which
 * is started as a foreground service.
 */
package com.almefen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * При BOOT_COMPLETED или обновлении приложения перезапускает фоновый сервис
 * воспроизведения, если сохранённый PlaybackState помечен как воспроизводимый.
 */
class PlaybackBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action ?: return
        if (action != Intent.ACTION_BOOT_COMPLETED && action != Intent.ACTION_MY_PACKAGE_REPLACED) {
            return
        }

        val repository = PlaybackStateRepository(context)
        val state = repository.read() ?: return
        if (!state.isPlaying) return

        ContextCompat.startForegroundService(
            context,
            BackgroundPlaybackService.createStartIntent(context, state)
        )
    }
}
