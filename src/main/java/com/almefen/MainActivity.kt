package com.almefen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.almefen.databinding.ActivityMainBinding

/**
 * The start: the main screen with the web view.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    lateinit var settingsManager: SettingsManager
    // Background playback of a tab's page; the UI entry points come with the drawer actions.
    lateinit var playbackCoordinator: PlaybackCoordinator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        settingsManager = SettingsManager(this)
        playbackCoordinator = PlaybackCoordinator(this, PlaybackStateRepository(this))
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(settingsManager.homepageUrl)
    }
}
