package com.almefen

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.almefen.databinding.ActivityMainBinding
import java.io.File

/**
 * The start: the main screen with the web view.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    lateinit var settingsManager: SettingsManager
    lateinit var notesNavigationManager: NotesNavigationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        settingsManager = SettingsManager(this)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(settingsManager.homepageUrl)
        notesNavigationManager = NotesNavigationManager(
            this, NoteManager(this), binding.webView, settingsManager,
            { message, durationMs -> showTimedMessage(message, durationMs) }, ::shareNotesFile
        )
    }

    fun showTimedMessage(message: String, durationMs: Long) {
        Toast.makeText(this, message, if (durationMs > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /** Notes files go out through the FileProvider (res/xml/file_paths: notes_files, cache). */
    private fun shareNotesFile(file: File, title: String) {
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/json"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, file.name)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, title))
    }
}
