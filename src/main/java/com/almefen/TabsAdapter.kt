/*
 * Lists tabs in a RecyclerView, each row reporting close, comment and tap by adapter position to
 * the callbacks. Only the row at currentTabIndex loads the site's /favicon.ico through Glide;
 * other rows keep the zvezda drawable and stay unselected. A tap sets currentTabIndex, loads the
 * favicon into the visible holder, calls onTabClick, then rebinds all rows.
 */
package com.almefen

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class TabsAdapter(
    private val tabs: List<MainActivity.Tab>,
    private val onClose: (Int) -> Unit,
    private val onComment: (Int) -> Unit,
    private val onTabClick: (Int) -> Unit
) : RecyclerView.Adapter<TabsAdapter.ViewHolder>() {
    /**
     * Held only while attached, so loadFaviconForTab can look up a visible holder; after detach it
     * is null and that load is skipped.
     */
    private var recyclerView: RecyclerView? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val favicon: ImageView = view.findViewById(R.id.tabFavicon)
        val closeBtn: ImageView = view.findViewById(R.id.tabClose)
        val commentBtn: ImageView = view.findViewById(R.id.tabComment)
        val rootView: View = view.findViewById(R.id.tabRoot)
        init {
            rootView.setOnClickListener {
                // The index is set before the rebind below, so onBindViewHolder highlights the new
                // tab.
                currentTabIndex = adapterPosition
                loadFaviconForTab(adapterPosition)
                onTabClick(adapterPosition)
                // Rebinds every row, so the previous tab loses its highlight and falls back to the
                // star.
                notifyDataSetChanged()
            }
        }
    }
    /**
     * Active tab position, starting at 0; it is public, so callers may also move it.
     */
    var currentTabIndex: Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tab, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // По умолчанию ставим звезду, а не favicon сайта
        Glide.with(holder.favicon)
            .load(R.drawable.zvezda)
            .into(holder.favicon)
        // Для активной вкладки пытаемся загрузить favicon сайта
        if (position == currentTabIndex) {
            val url = tabs[position].url
            val faviconUrl = try {
                val uri = Uri.parse(url)
                uri.scheme + "://" + uri.host + "/favicon.ico"
            } catch (e: Exception) {
                null
            }
            if (faviconUrl != null) {
                // The star shows while loading and stays if the request fails.
                Glide.with(holder.favicon)
                    .load(faviconUrl)
                    .placeholder(R.drawable.zvezda)
                    .error(R.drawable.zvezda)
                    .into(holder.favicon)
            } else {
                holder.favicon.setImageResource(R.drawable.zvezda)
            }
        }
        // Listeners capture the position from this bind, so each bind replaces them.
        holder.closeBtn.setOnClickListener { onClose(position) }
        holder.commentBtn.setOnClickListener { onComment(position) }
        // Подсветка активной вкладки
        holder.rootView.isSelected = (position == currentTabIndex)
    }
    override fun getItemCount(): Int = tabs.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Loads without waiting for a rebind; returns quietly for an out-of-range position, when
     * detached, or when no holder is laid out at that position.
     */
    private fun loadFaviconForTab(position: Int) {
        if (position < 0 || position >= tabs.size) return
        
        val recyclerView = this.recyclerView ?: return
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) as? ViewHolder ?: return
        
        val url = tabs[position].url
        val faviconUrl = try {
            val uri = Uri.parse(url)
            uri.scheme + "://" + uri.host + "/favicon.ico"
        } catch (e: Exception) {
            null
        }
        if (faviconUrl != null) {
            Glide.with(viewHolder.favicon)
                .load(faviconUrl)
                .placeholder(R.drawable.zvezda)
                .error(R.drawable.zvezda)
                .into(viewHolder.favicon)
        } else {
            viewHolder.favicon.setImageResource(R.drawable.zvezda)
        }
    }
}
