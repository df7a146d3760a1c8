/*
 * Wraps the card re-render in a plain () -> Unit so it can be handed out as a callback; both
 * invoke and refresh forward every captured value unchanged to NewsSupplyLauncher.refreshCards.
 * Category and sort are passed as Ref holders rather than strings, so anything written into them
 * after construction is what the next re-render receives.
 */
package com.almefen

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

/** Callable that re-renders the source cards of the sources dialog. */
internal class NewsSupplyLauncherRefreshCards(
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
     * Makes the object usable wherever a no-argument callback is expected.
     */
    override fun invoke() {
        refresh()
    }

    fun refresh() {
        NewsSupplyLauncher.refreshCards(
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
}
