/*
 * Fills a RecyclerView with one row per NotesFileInfo, showing the file name and a summary line of
 * note count, formatted size and date. Tap and long press pass that row's item to the callbacks
 * given to the constructor. The list is read by position and never changed here, so a new list
 * means a new adapter.
 */
package com.almefen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class NotesFilesAdapter(
    private val files: List<NotesFileInfo>,
    private val onItemClick: (NotesFileInfo) -> Unit,
    private val onLongClick: (NotesFileInfo) -> Unit
) : RecyclerView.Adapter<NotesFilesAdapter.FileViewHolder>() {
    
    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileNameTextView: TextView = itemView.findViewById(R.id.fileNameText)
        val fileInfoTextView: TextView = itemView.findViewById(R.id.fileInfoText)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_file, parent, false)
        return FileViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = files[position]
        
        holder.fileNameTextView.text = file.fileName
        holder.fileInfoTextView.text = "Заметок: ${file.notesCount} | " +
                "Размер: ${formatFileSize(file.fileSize)} | " +
                "${file.createdDate}"
        
        holder.itemView.setOnClickListener {
            onItemClick(file)
        }
        
        // Returning true marks the long press as consumed, so the tap listener doesn't also fire.
        holder.itemView.setOnLongClickListener {
            onLongClick(file)
            true
        }
    }
    
    override fun getItemCount(): Int = files.size
    
    /**
     * Uses base 1024 with integer division, so values are truncated: 1023 gives "1023 Б", 1536
     * gives "1 КБ" and 3,000,000 gives "2 МБ".
     */
    private fun formatFileSize(bytes: Long): String {
        return when {
            bytes < 1024 -> "$bytes Б"
            bytes < 1024 * 1024 -> "${bytes / 1024} КБ"
            else -> "${bytes / (1024 * 1024)} МБ"
        }
    }
}
