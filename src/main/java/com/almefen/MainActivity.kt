package com.almefen

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.almefen.databinding.ActivityMainBinding

/**
 * The start: the main screen with the web view.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    lateinit var settingsManager: SettingsManager

    // Address bar: typed addresses and knopar://news-supply links (UrlRouter -> NewsSupplyLauncher).
    val urlRouter = UrlRouter(this, ::showTimedMessage, ::openInCurrentTab, ::openInNewTab)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        settingsManager = SettingsManager(this)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(settingsManager.homepageUrl)

        binding.goButton.setOnClickListener { openTypedAddress() }
        binding.urlInput.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_GO).also { if (it) openTypedAddress() }
        }
    }

    private fun openTypedAddress() {
        urlRouter.open(urlRouter.normalize(binding.urlInput.text.toString()), true)
    }

    // Provisional until the tabs issue lands on main (MainActivity contract in RULES.md).
    fun openInCurrentTab(url: String) = binding.webView.loadUrl(url)
    fun openInNewTab(url: String) = binding.webView.loadUrl(url)
    fun showTimedMessage(message: String, durationMs: Long) {
        Toast.makeText(this, message, if (durationMs > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
