/*
 * Feeds a RecyclerView list of saved fragments, one row per FragmentFile. On each bind it reads
 * that fragment's JSON file from disk and turns it into display strings: title, a domain and
 * category line, the stored date, and a shortened preview. Taps and long presses pass the row's
 * FragmentFile to callbacks supplied by the owner. updateFragments swaps in a new list and redraws
 * every row.
 */
package com.almefen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class FragmentsAdapter(
    private var fragments: List<FragmentFile>,
    private val onFragmentClick: (FragmentFile) -> Unit,
    private val onFragmentLongClick: (FragmentFile) -> Unit
) : RecyclerView.Adapter<FragmentsAdapter.ViewHolder>() {

    /**
     * Looks up the four TextViews once per inflated row, so binding only sets their text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.fragmentTitle)
        val domain: TextView = view.findViewById(R.id.fragmentDomain)
        val date: TextView = view.findViewById(R.id.fragmentDate)
        val preview: TextView = view.findViewById(R.id.fragmentPreview)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fragment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fragment = fragments[position]
        // The file is read and parsed again on every bind, including rebinds when a row scrolls
        // back into view.
        val info = parseFragmentInfo(fragment)
        
        holder.title.text = info.title
        holder.domain.text = "${info.domain} • ${info.category}"
        holder.date.text = info.date
        holder.preview.text = info.preview
        
        holder.itemView.setOnClickListener {
            onFragmentClick(fragment)
        }
        
        holder.itemView.setOnLongClickListener {
            onFragmentLongClick(fragment)
            // Returning true marks the long press as handled, so the normal click callback does
            // not also fire for it.
            true
        }
    }

    override fun getItemCount(): Int = fragments.size

    fun updateFragments(newFragments: List<FragmentFile>) {
        fragments = newFragments
        // Every row is rebound, since no per-item change is reported.
        notifyDataSetChanged()
    }

    /**
     * Any exception, such as a missing file or malformed JSON, yields placeholder texts and the
     * file's last-modified time instead.
     */
    private fun parseFragmentInfo(fragment: FragmentFile): FragmentInfo {
        return try {
            // Читаем JSON файл для получения метаданных
            val json = JSONObject(File(fragment.path).readText())
            
            // Title and domain sit inside the nested metadata object; when it is absent, the elvis
            // supplies the same default optString would.
            val title = json.optJSONObject("metadata")?.optString("title", "Без названия") ?: "Без названия"
            val domain = json.optJSONObject("metadata")?.optString("domain", "Неизвестный сайт") ?: "Неизвестный сайт"
            // The date is shown exactly as stored, without reformatting.
            val dateTime = json.optString("dateTime", "Неизвестная дата")
            val category = json.optString("category", "Общие")
            val selectedText = json.optString("selectedText", "")
            // A 150-character selection becomes its first 100 characters plus "...", giving 103;
            // exactly 100 characters stays unchanged, and an empty one shows the placeholder.
            val preview = if (selectedText.length > 100) {
                selectedText.substring(0, 100) + "..."
            } else {
                selectedText.ifEmpty { "Нет превью" }
            }
            
            FragmentInfo(title, domain, dateTime, preview, category)
        } catch (e: Exception) {
            // Fallback к базовой информации
            FragmentInfo(
                title = "Ошибка чтения",
                domain = "Неизвестно",
                date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(fragment.lastModified)),
                preview = "Не удалось прочитать фрагмент",
                category = "Общие"
            )
        }
    }

    data class FragmentInfo(
        val title: String,
        val domain: String, 
        val date: String,
        val preview: String,
        val category: String
    )
}
