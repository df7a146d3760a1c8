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
    lateinit var networkMonitor: NetworkMonitor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        settingsManager = SettingsManager(this)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(settingsManager.homepageUrl)

        // Network monitoring: the analysis button opens its dialog (which offers to start it).
        networkMonitor = NetworkMonitor(this)
        networkMonitor.setWebView(binding.webView)
        binding.analysisButton.setOnClickListener { networkMonitor.showAnalysisDialog() }
    }

    override fun onDestroy() {
        // Ends a running monitoring session, so the session and its alerts are saved.
        if (networkMonitor.isMonitoring) networkMonitor.stopMonitoring()
        super.onDestroy()
    }
}
