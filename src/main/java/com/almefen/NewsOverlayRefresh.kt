/*
 * Bundles the overlay's dialog, stores, views and shared Ref holders into one no-argument function
 * object, so a caller can trigger a full overlay refresh later without passing all thirteen values
 * again. refreshOverlay receives the Ref holders themselves, not copies of their values, so it
 * works with the same latestItems, text scale and line limit that other code reads and updates.
 */
package com.almefen

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlin.jvm.internal.Ref

/**
 * Only the Ref contents can change between calls. Every other property stays fixed for the life of
 * the object.
 */
internal class NewsOverlayRefresh(
    private val dialog: Dialog,
    private val manager: NewsSupplyManager,
    private val sourcesStore: NewsSupplySourcesStore,
    private val scopesStore: NewsSupplyScopesStore,
    private val logStore: NewsSupplyLogStore,
    private val titleView: TextView,
    private val refreshLayout: SwipeRefreshLayout,
    private val context: Context,
    private val latestItems: Ref.ObjectRef<List<NewsItem>>,
    private val feedTextScale: Ref.FloatRef,
    private val feedDescriptionMaxLines: Ref.IntRef,
    private val recycler: RecyclerView,
    private val openInCurrentTab: (String) -> Unit
) : () -> Unit {
    /**
     * Forwards every captured value unchanged, in the order refreshOverlay expects.
     */
    override fun invoke(): Unit = NewsSupplyLauncher.refreshOverlay(
        dialog,
        manager,
        sourcesStore,
        scopesStore,
        logStore,
        titleView,
        refreshLayout,
        context,
        latestItems,
        feedTextScale,
        feedDescriptionMaxLines,
        recycler,
        openInCurrentTab
    )
}
