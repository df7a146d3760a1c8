/*
 * Robolectric tests of background playback. The first starts playback for the current tab through
 * MainActivity's playbackCoordinator. It then feeds each service intent that the app or a
 * notification button produces into one BackgroundPlaybackService, checking the shadow media
 * player, the foreground notification and the saved PlaybackState after each step. The second
 * checks that PlaybackBootReceiver restarts the service after boot or an app update only when the
 * saved state says playing.
 */
package com.almefen

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class BackgroundPlaybackTest {
    private val url = "https://demo.example/radio.mp3"
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Finds the notification action with the given button title and returns the Intent inside its
     * PendingIntent, so the test can deliver it as a tap would.
     */
    private fun actionIntent(n: Notification, title: String): Intent =
        shadowOf(n.actions.first { it.title == title }.actionIntent).savedIntent

    @Test
    fun startsForATabPlaysInTheForegroundPausesResumesAndStopsClearingTheState() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Collects every player created; players.single() later proves that pause and resume reuse
        // one player.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val repository = PlaybackStateRepository(activity)
        val tab = activity.currentTab()!!
        // The shadow player needs media info for a data source before it can play it: here 60 000
        // ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tab.url), ShadowMediaPlayer.MediaInfo(60_000, 0))

        activity.playbackCoordinator.startForTab(tab.id, tab.url, "Радио")
        assertEquals(PlaybackState(tab.id, tab.url, "Радио", true), repository.read())
        // Robolectric only records startService, so the service is built from the recorded intent;
        // start ids rise from 1 to 4 across the commands.
        val controller = Robolectric.buildService(
            BackgroundPlaybackService::class.java, shadowOf(app).nextStartedService
        ).create().startCommand(0, 1)
        val service = controller.get()
        // Runs work posted to the main thread before the player state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        val shadowService = shadowOf(service)
        val info = app.packageManager.getServiceInfo(ComponentName(app, BackgroundPlaybackService::class.java), 0)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, info.foregroundServiceType)
        assertEquals("Радио", shadowService.lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(DataSource.toDataSource(tab.url), players.single().dataSource)
        assertEquals(State.STARTED, players.single().state)

        // Pause from the app, then resume and stop from the notification's own buttons.
        activity.playbackCoordinator.pause()
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        assertEquals(State.PAUSED, players.single().state)
        assertFalse(repository.read()!!.isPlaying)
        // The notification carrying the Продолжить button is taken from NotificationManager's list
        // of posted notifications.
        val paused = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        controller.withIntent(actionIntent(paused, "Продолжить")).startCommand(0, 3)
        assertEquals(State.STARTED, players.single().state)
        assertTrue(repository.read()!!.isPlaying)

        controller.withIntent(actionIntent(shadowService.lastForegroundNotification, "Стоп")).startCommand(0, 4)
        assertNull(repository.read())
        assertTrue(shadowService.isStoppedBySelf)
        assertTrue(shadowService.isForegroundStopped)
    }

    @Test
    fun bootOrUpdateRestartsOnlyPlaybackSavedAsPlaying() {
        val repository = PlaybackStateRepository(app)
        val receiver = PlaybackBootReceiver()
        repository.save(PlaybackState(5L, url, "Радио", true))
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            val registered = app.packageManager.queryBroadcastReceivers(Intent(action).setPackage(app.packageName), 0)
            assertEquals(PlaybackBootReceiver::class.java.name, registered.single().activityInfo.name)
            receiver.onReceive(app, Intent(action))
            val started = shadowOf(app).nextStartedService
            assertEquals(BackgroundPlaybackService::class.java.name, started.component?.className)
            assertEquals(url, started.getStringExtra("source_url"))
        }
        // The later null from nextStartedService also shows that SCREEN_ON started nothing, since
        // each loop pass consumed its own intent.
        receiver.onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        repository.save(PlaybackState(5L, url, "Радио", false))
        receiver.onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(app).nextStartedService)
    }
}
