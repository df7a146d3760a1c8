package com.almefen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Rows of item_bookmark: each item with its depth, which indents it in the tree view. */
class BookmarksAdapter(
    private val rows: List<Pair<BookmarkItem, Int>>,
    private val onItemClick: (BookmarkItem) -> Unit
) : RecyclerView.Adapter<BookmarksAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view.findViewById(R.id.bookmarkRoot)
        val icon: ImageView = view.findViewById(R.id.bookmarkIcon)
        val title: TextView = view.findViewById(R.id.bookmarkTitle)
        /**
         * Captured before any bind changes the padding. Reused holders would otherwise compound
         * the indent.
         */
        val basePadding = rootView.paddingLeft
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (item, depth) = rows[position]
        holder.icon.setImageResource(if (item.isFolder) R.drawable.knopka_n_papaka else R.drawable.knopka_n_zakladka)
        holder.title.text = item.title
        // The indent grows per level: with 16 px base, depth 0 gives 16, depth 2 gives 48.
        val indent = holder.basePadding * (depth + 1)
        holder.rootView.setPadding(indent, holder.rootView.paddingTop, holder.rootView.paddingRight, holder.rootView.paddingBottom)
        holder.rootView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = rows.size
}
