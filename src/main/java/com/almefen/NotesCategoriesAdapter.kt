/*
 * Binds each Category's name and note count to an item_notes_category row. A tap calls
 * onItemClick; a long press and the row's menu button both call onLongClick with the same
 * category.
 */
package com.almefen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Категории заметок (item_notes_category); кнопка меню строки делает то же, что долгое нажатие.
 */
class NotesCategoriesAdapter(
    private val categories: List<Category>,
    private val onItemClick: (Category) -> Unit,
    private val onLongClick: (Category) -> Unit
) : RecyclerView.Adapter<NotesCategoriesAdapter.CategoryViewHolder>() {

    /**
     * Views are looked up once per holder and reused on every rebind.
     */
    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryMenuButton: ImageView = itemView.findViewById(R.id.categoryMenuButton)
        val categoryNameText: TextView = itemView.findViewById(R.id.categoryNameText)
        val categoryNotesCountText: TextView = itemView.findViewById(R.id.categoryNotesCountText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notes_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.categoryNameText.text = category.name
        holder.categoryNotesCountText.text = "Заметок: ${category.notesCount}"
        // Listeners are set on every bind, replacing those left from the category the recycled row
        // showed before.
        holder.itemView.setOnClickListener { onItemClick(category) }
        holder.itemView.setOnLongClickListener {
            onLongClick(category)
            // true consumes the long press so the tap handler does not fire too.
            true
        }
        holder.categoryMenuButton.setOnClickListener { onLongClick(category) }
    }

    override fun getItemCount(): Int = categories.size
}
