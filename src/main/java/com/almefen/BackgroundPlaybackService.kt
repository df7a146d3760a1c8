package com.almefen

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

/**
 * Фоновое воспроизведение страницы вкладки: сервис переднего плана с уведомлением, сам играет
 * сохранённый sourceUrl и принимает действия PAUSE, RESUME и STOP.
 */
class BackgroundPlaybackService : Service() {
    private lateinit var repository: PlaybackStateRepository
    private var player: MediaPlayer? = null
    private var state: PlaybackState? = null
    /**
     * start() before preparation completes is illegal for MediaPlayer; this flag guards RESUME.
     */
    private var prepared = false

    override fun onCreate() {
        super.onCreate()
        repository = PlaybackStateRepository(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PAUSE -> {
                // isPlaying is false while preparing, so pause is skipped then. The saved
                // isPlaying=false keeps the prepared listener from starting.
                if (player?.isPlaying == true) player?.pause()
                updateState(false)
            }
            ACTION_RESUME -> {
                // After the process was gone there is no player: start again from the saved state.
                val current = player
                // With no saved state nothing plays, and updateState below also returns without a
                // change.
                if (current == null) repository.read()?.let { play(it) } else if (prepared) current.start()
                updateState(true)
            }
            ACTION_STOP -> {
                repository.clear()
                // Removes the notification. stopSelf leads to onDestroy, which releases the
                // player.
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
            else -> readState(intent)?.let { play(it) }
        }
        // The system does not restart the service after a kill; a later RESUME rebuilds playback
        // from the repository.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun readState(intent: Intent?): PlaybackState? {
        // A missing tab id reads as -1, and ids at or below 0 are rejected, as is a blank url. The
        // title falls back to the url.
        val tabId = intent?.getLongExtra(EXTRA_TAB_ID, -1L) ?: return null
        val url = intent.getStringExtra(EXTRA_SOURCE_URL)
        if (tabId <= 0L || url.isNullOrBlank()) return null
        return PlaybackState(tabId, url, intent.getStringExtra(EXTRA_TITLE) ?: url, true)
    }

    private fun play(newState: PlaybackState) {
        state = newState.copy(isPlaying = true)
        // Foreground first, so the notification is up while the stream prepares.
        startForeground(NOTIFICATION_ID, buildNotification())
        player?.release()
        prepared = false
        player = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            // A pause that came while preparing holds the start back until RESUME.
            setOnPreparedListener {
                prepared = true
                if (state?.isPlaying == true) it.start()
            }
            // Listeners are set before the data source. prepareAsync keeps network preparation off
            // the calling thread.
            setDataSource(newState.sourceUrl)
            prepareAsync()
        }
    }

    /** Saves isPlaying, so a boot restarts only playback that was not paused, and redraws the notification. */
    private fun updateState(isPlaying: Boolean) {
        // Without a saved state nothing changes, not even the in-memory state. play() does not
        // save, so intent-started playback alone leaves nothing to update.
        val saved = repository.read() ?: return
        state = saved.copy(isPlaying = isPlaying)
        repository.save(saved.copy(isPlaying = isPlaying))
        getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, buildNotification())
    }

    private fun buildNotification(): Notification {
        // Creating an existing channel does nothing, so repeating this per notification is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Фоновое воспроизведение", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val current = state
        val playing = current?.isPlaying == true
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(if (playing) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause)
            .setContentTitle(current?.title ?: "Воспроизведение")
            .setContentText(if (playing) "Воспроизводится" else "Пауза")
            .setOngoing(true)
            .addAction(0, if (playing) "Пауза" else "Продолжить", actionIntent(if (playing) ACTION_PAUSE else ACTION_RESUME))
            .addAction(0, "Стоп", actionIntent(ACTION_STOP))
            .build()
    }

    /**
     * A separate request code per action. FLAG_IMMUTABLE is required when targeting API 31 and
     * above.
     */
    private fun actionIntent(action: String): PendingIntent = PendingIntent.getService(
        this, action.hashCode(), Intent(this, BackgroundPlaybackService::class.java).setAction(action),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    companion object {
        const val ACTION_PAUSE = "com.almefen.playback.PAUSE"
        const val ACTION_RESUME = "com.almefen.playback.RESUME"
        const val ACTION_STOP = "com.almefen.playback.STOP"
        private const val ACTION_START = "com.almefen.playback.START"
        private const val EXTRA_TAB_ID = "tab_id"
        private const val EXTRA_SOURCE_URL = "source_url"
        private const val EXTRA_TITLE = "title"
        private const val CHANNEL_ID = "background_playback"
        private const val NOTIFICATION_ID = 1001

        // The START action falls to the else branch. tabId must be above 0 and sourceUrl
        // non-blank, or readState drops the intent.
        fun createStartIntent(context: Context, state: PlaybackState): Intent =
            Intent(context, BackgroundPlaybackService::class.java)
                .setAction(ACTION_START)
                .putExtra(EXTRA_TAB_ID, state.tabId)
                .putExtra(EXTRA_SOURCE_URL, state.sourceUrl)
                .putExtra(EXTRA_TITLE, state.title)
    }
}
