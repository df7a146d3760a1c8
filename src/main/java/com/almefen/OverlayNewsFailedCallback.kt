/*
 * Forwards a delivered news list to applyNewsToRecycler together with ten captured values, so the
 * caller supplies only the list. Its code is identical to the empty and fetched callbacks, so
 * whatever list arrives here is rendered exactly as a successful fetch would be.
 */
package com.almefen

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

internal class OverlayNewsFailedCallback(
    private val latestItems: Ref.ObjectRef<List<NewsItem>>,
    private val context: Context,
    private val scopesStore: NewsSupplyScopesStore,
    private val manager: NewsSupplyManager,
    private val feedTextScale: Ref.FloatRef,
    private val feedDescriptionMaxLines: Ref.IntRef,
    private val recycler: RecyclerView,
    private val openInCurrentTab: (String) -> Unit,
    private val sourcesStore: NewsSupplySourcesStore,
    private val logStore: NewsSupplyLogStore
) : (List<NewsItem>) -> Unit {
    /**
     * The argument order mirrors the constructor, with the incoming items appended as the final
     * parameter.
     */
    override fun invoke(items: List<NewsItem>): Unit = NewsSupplyLauncher.applyNewsToRecycler(
        latestItems,
        context,
        scopesStore,
        manager,
        feedTextScale,
        feedDescriptionMaxLines,
        recycler,
        openInCurrentTab,
        sourcesStore,
        logStore,
        items
    )
}
