package com.almefen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of the analysis files dialog: a tap previews the file, a long press opens its menu.
 */
class AnalysisFilesAdapter(
    private val files: List<AnalysisFileInfo>,
    private val onPreviewClick: (AnalysisFileInfo) -> Unit,
    private val onMenuClick: (AnalysisFileInfo) -> Unit
) : RecyclerView.Adapter<AnalysisFilesAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileName: TextView = view.findViewById(R.id.fileNameText)
        val fileInfo: TextView = view.findViewById(R.id.fileInfoText)
        val fileStats: TextView = view.findViewById(R.id.fileStatsText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_analysis_file, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val file = files[position]
        holder.fileName.text = file.fileName
        // createdAt is epoch milliseconds, shown day first on a 24-hour clock in the device
        // locale.
        val created = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(file.createdAt))
        holder.fileInfo.text = "${file.format.name} | ${formatFileSize(file.sizeBytes)} | $created"
        holder.fileStats.text = "Сессий: ${file.sessionsCount} | Запросов: ${file.totalRequests} | Угроз: ${file.threatsDetected}"
        holder.itemView.setOnClickListener { onPreviewClick(file) }
        // Returning true consumes the long press, so the tap listener does not also fire and open
        // the preview.
        holder.itemView.setOnLongClickListener {
            onMenuClick(file)
            true
        }
    }

    override fun getItemCount(): Int = files.size

    /**
     * Integer division truncates: 1023 shows as "1023 Б", 1536 as "1 КБ", 5 242 879 as "4 МБ".
     */
    private fun formatFileSize(bytes: Long): String = when {
        bytes < 1024 -> "$bytes Б"
        bytes < 1024 * 1024 -> "${bytes / 1024} КБ"
        else -> "${bytes / (1024 * 1024)} МБ"
    }
}
