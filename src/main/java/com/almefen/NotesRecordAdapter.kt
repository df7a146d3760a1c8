/*
 * Shows a list of NoteRecord items in a RecyclerView, one item_note row each, and passes taps and
 * long presses on a row to the two callbacks given to the constructor. onCreateViewHolder inflates
 * a row and keeps its five TextViews in NoteViewHolder. onBindViewHolder fills them from
 * notes[position], shortening the text and reformatting the creation date. The adapter only reads
 * the list, and getItemCount reports its size.
 */
package com.almefen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotesRecordAdapter(
    private val notes: List<NoteRecord>,
    private val onNoteClick: (NoteRecord) -> Unit,
    private val onNoteLongClick: (NoteRecord) -> Unit
) : RecyclerView.Adapter<NotesRecordAdapter.NoteViewHolder>() {

    /**
     * Looks up each row's views once when the row is created, so rebinding a recycled row does no
     * more findViewById calls.
     */
    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val noteIdTextView: TextView = itemView.findViewById(R.id.noteIdTextView)
        val noteTextPreview: TextView = itemView.findViewById(R.id.noteTextPreview)
        val noteDateTextView: TextView = itemView.findViewById(R.id.noteDateTextView)
        val noteCategoryTextView: TextView = itemView.findViewById(R.id.noteCategoryTextView)
        val noteDomainTextView: TextView = itemView.findViewById(R.id.noteDomainTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the row's layout params are still applied.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_note, parent, false)
        return NoteViewHolder(view)
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        val note = notes[position]

        // Отображаем ID
        holder.noteIdTextView.text = "ID: ${note.id}"

        // Отображаем превью текста (первые 50 символов)
        val previewLength = 50
        // Text longer than 50 characters is cut to its first 50 plus "...", so 60 characters show
        // as 53; text of exactly 50 characters is shown unchanged.
        val preview = if (note.noteText.length > previewLength) {
            note.noteText.substring(0, previewLength) + "..."
        } else {
            note.noteText
        }
        holder.noteTextPreview.text = preview

        // Отображаем категорию
        holder.noteCategoryTextView.text = "Категория: ${note.category}"

        // Отображаем домен
        holder.noteDomainTextView.text = note.metadata.domain

        // Форматируем дату
        try {
            // Turns yyyy-MM-dd'T'HH:mm:ss text into day.month.year hours:minutes and drops the
            // seconds; both formats use the device locale.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
            // Text that does not match the input pattern makes parse throw, and the catch below
            // then shows the raw createdAt string.
            val date = inputFormat.parse(note.createdAt) ?: Date()
            holder.noteDateTextView.text = outputFormat.format(date)
        } catch (e: Exception) {
            holder.noteDateTextView.text = note.createdAt
        }

        // Клик на заметку
        holder.itemView.setOnClickListener {
            onNoteClick(note)
        }

        // Долгое нажатие на заметку
        holder.itemView.setOnLongClickListener {
            // Returning true marks the long press as handled.
            onNoteLongClick(note)
            true
        }
    }

    override fun getItemCount(): Int = notes.size
}
