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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        settingsManager = SettingsManager(this)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(settingsManager.homepageUrl)
    }
}
