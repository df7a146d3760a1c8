/*
 * Binds a fixed list of NewsItem into cards in a RecyclerView. viewMode, textScale and
 * descriptionMaxLines are read on each bind, so after changing them the caller must notify the
 * adapter before visible rows reflect the change. Each bind first resets the image slot. When the
 * mode includes images and a URL is present, it then loads a bitmap through Glide, and a URL tag
 * makes a recycled holder ignore results meant for an earlier item. Taps and the optional long
 * press are forwarded to the callbacks with the bound item.
 */
package com.almefen

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class NewsSupplyAdapter(
    private val items: List<NewsItem>,
    private val onClick: (NewsItem) -> Unit,
    private val onLongClick: ((NewsItem) -> Unit)? = null
) : RecyclerView.Adapter<NewsSupplyAdapter.ViewHolder>() {

    /**
     * With the default mode, cards show an image and no description.
     */
    var viewMode: NewsViewMode = NewsViewMode.TITLE_IMAGE
    /**
     * Scales the base text sizes set in onBindViewHolder. For example, 1.5 makes the title 15 ×
     * 1.5 = 22.5.
     */
    var textScale: Float = 1.0f
    /**
     * The value is not checked when set; it is clamped to the store's MIN..MAX range only at bind
     * time.
     */
    var descriptionMaxLines: Int = NewsSupplyProfileStore.DEFAULT_FEED_DESCRIPTION_MAX_LINES

    /**
     * A fixed image height in dp, converted to pixels on every bind.
     */
    private val imageHeightDp = 168

    /**
     * Looks up the card views once per holder, so the inflated layout must contain all six ids.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.newsImage)
        val title: TextView = view.findViewById(R.id.newsTitleText)
        val description: TextView = view.findViewById(R.id.newsDescriptionText)
        val source: TextView = view.findViewById(R.id.newsSourceText)
        val time: TextView = view.findViewById(R.id.newsTimeText)
        val root: View = view.findViewById(R.id.newsCardRoot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_news_supply_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is indexed directly. If it changes size without the adapter being notified,
        // this index can fall out of range.
        val item = items[position]

        holder.title.text = item.title
        holder.source.text = item.source
        holder.time.text = item.publishedAt

        // Out-of-range values are pulled to the nearest bound; a value above the maximum becomes
        // the maximum.
        holder.description.maxLines = descriptionMaxLines.coerceIn(NewsSupplyProfileStore.MIN_FEED_DESCRIPTION_MAX_LINES, NewsSupplyProfileStore.MAX_FEED_DESCRIPTION_MAX_LINES)

        // TextView.setTextSize(float) treats the value as sp, so the base sizes are 15, 13, 12 and
        // 11 sp.
        holder.title.textSize = 15f * textScale
        holder.description.textSize = 13f * textScale
        holder.source.textSize = 12f * textScale
        holder.time.textSize = 11f * textScale

        // TITLE_ONLY shows neither an image nor a description. TITLE_IMAGE_DESCRIPTION shows both.
        val showImage =
            viewMode == NewsViewMode.TITLE_IMAGE ||
                viewMode == NewsViewMode.TITLE_IMAGE_DESCRIPTION

        val showDescription =
            viewMode == NewsViewMode.TITLE_DESCRIPTION ||
                viewMode == NewsViewMode.TITLE_IMAGE_DESCRIPTION

        // For example, at density 2.0 this is 168 × 2.0 = 336 px. toInt truncates any fraction.
        val imageHeightPx =
            (imageHeightDp * holder.image.context.resources.displayMetrics.density).toInt()

        // Clearing cancels any request still pending for this ImageView from its previous item.
        // Together with the hide below, this keeps the image hidden until a new bitmap arrives.
        Glide.with(holder.image.context).clear(holder.image)

        holder.image.setImageDrawable(null)
        holder.image.visibility = View.GONE

        if (showImage && !item.imageUrl.isNullOrBlank()) {
            val params = holder.image.layoutParams
            params.height = imageHeightPx
            holder.image.layoutParams = params

            // The value is non-null here because of the isNullOrBlank check above.
            val expectedUrl = item.imageUrl!!
            // The tag lets late callbacks from a recycled holder ignore stale images.
            holder.image.tag = expectedUrl

            // Both the disk cache and the memory cache are turned off, so every bind fetches the
            // URL again.
            Glide.with(holder.image.context)
                .asBitmap()
                .load(expectedUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(object : CustomTarget<Bitmap>() {
                    // The bitmap is shown only if the holder is still bound to the URL that
                    // started this request.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        if (holder.image.tag == expectedUrl) {
                            holder.image.setImageBitmap(resource)
                            holder.image.visibility = View.VISIBLE
                        }
                    }

                    // Clearing with the tag still matching drops the bitmap and sets the height to
                    // 0, so the card leaves no empty gap.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        if (holder.image.tag == expectedUrl) {
                            holder.image.setImageDrawable(null)
                            holder.image.visibility = View.GONE
                            val clearedParams = holder.image.layoutParams
                            clearedParams.height = 0
                            holder.image.layoutParams = clearedParams
                        }
                    }

                    // A failed load likewise collapses the slot to zero height, so the card
                    // appears without an image area.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (holder.image.tag == expectedUrl) {
                            holder.image.setImageDrawable(null)
                            holder.image.visibility = View.GONE
                            val failedParams = holder.image.layoutParams
                            failedParams.height = 0
                            holder.image.layoutParams = failedParams
                        }
                    }
                })
        } else {
            // Clearing the tag makes any late callback from this holder's previous request fail
            // its URL check.
            val params = holder.image.layoutParams
            params.height = 0
            holder.image.layoutParams = params
            holder.image.tag = null
        }

        // A description is shown only if the mode allows it and the text is not blank. Otherwise
        // the text is also emptied, so a recycled card does not keep the previous item's
        // description.
        if (showDescription && !item.description.isNullOrBlank()) {
            holder.description.text = item.description
            holder.description.visibility = View.VISIBLE
        } else {
            holder.description.text = ""
            holder.description.visibility = View.GONE
        }

        // The listener is set again on each bind so it captures the item now at this position.
        holder.root.setOnClickListener { onClick(item) }

        if (onLongClick != null) {
            holder.root.isLongClickable = true
            // Returning true consumes the long press, so the plain click callback does not also
            // fire.
            holder.root.setOnLongClickListener {
                onLongClick.invoke(item)
                true
            }
        } else {
            // With no long-click callback, any listener left by an earlier adapter on this view is
            // removed.
            holder.root.setOnLongClickListener(null)
        }
    }

    override fun getItemCount(): Int = items.size
}
