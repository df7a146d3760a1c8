/*
 * Shows one item_note row per note file, using NotesRecordAdapter's view holder. Each bind reads
 * and parses the file through noteManager.readNote, so nothing is cached and the row shows the
 * file as it is when bound. A file that cannot be read or parsed gets a fallback row instead. Taps
 * pass the NoteFile to the callbacks.
 */
package com.almefen

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject

/**
 * Список файлов заметок (item_note); данные строки читаются из файла через noteManager.
 */
class NotesAdapter(
    private val notes: List<NoteFile>,
    private val onItemClick: (NoteFile) -> Unit,
    private val onLongClick: (NoteFile) -> Unit,
    private val noteManager: NoteManager
) : RecyclerView.Adapter<NotesRecordAdapter.NoteViewHolder>() {

    // The rows are item_note, as in NotesRecordAdapter, whose view holder serves both.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotesRecordAdapter.NoteViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_note, parent, false)
        return NotesRecordAdapter.NoteViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotesRecordAdapter.NoteViewHolder, position: Int) {
        val note = notes[position]
        try {
            // A missing file gives null, and JSONObject("") throws, so that case also lands in the
            // fallback branch.
            val json = JSONObject(noteManager.readNote(note.name) ?: "")
            val text = json.optString("text", json.optString("noteText", ""))
            holder.noteIdTextView.text = "ID: ${json.optString("id", note.name.removeSuffix(".json"))}"
            // Text longer than 50 characters shows its first 50 plus "...", so a 120-character
            // note shows 53 characters; exactly 50 shows whole.
            holder.noteTextPreview.text = if (text.length > 50) text.substring(0, 50) + "..." else text
            holder.noteCategoryTextView.text = "Категория: ${json.optString("category", "Общие")}"
            holder.noteDomainTextView.text = json.optJSONObject("metadata")?.optString("domain", "") ?: ""
            holder.noteDateTextView.text = json.optJSONObject("metadata")?.optString("dateTime", "") ?: ""
        } catch (e: Exception) {
            holder.noteIdTextView.text = note.name
            holder.noteTextPreview.text = "Не удалось прочитать заметку"
            holder.noteCategoryTextView.text = ""
            holder.noteDomainTextView.text = ""
            holder.noteDateTextView.text = ""
        }

        holder.itemView.setOnClickListener { onItemClick(note) }
        holder.itemView.setOnLongClickListener {
            onLongClick(note)
            // Returning true consumes the long press, so the click listener does not also run.
            true
        }
    }

    override fun getItemCount(): Int = notes.size
}
