/*
 * Wraps refreshCards as a no-argument function so the sources dialog can redraw its card list on
 * demand. refreshCards receives the category and sort Ref holders, not their values, so changes
 * made elsewhere reach the next redraw.
 */
package com.almefen

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout

import kotlin.jvm.internal.Ref

internal class SourcesDialogRedraw(
    private val store: NewsSupplySourcesStore,
    private val allSources: List<NewsSource>,
    private val listContainer: LinearLayout,
    private val searchInput: EditText,
    private val currentCategory: Ref.ObjectRef<String>,
    private val currentSort: Ref.ObjectRef<String>,
    private val context: Context,
    private val selectedIds: Set<String>,
    private val logStore: NewsSupplyLogStore
) : () -> Unit {
    /**
     * invoke delegates to refresh, so both entry points redraw in exactly the same way.
     */
    override fun invoke(): Unit = refresh()

    fun refresh(): Unit = NewsSupplyLauncher.refreshCards(
        store,
        allSources,
        listContainer,
        searchInput,
        currentCategory,
        currentSort,
        context,
        selectedIds,
        logStore
    )
}
