/*
 * Redraws the sources card list as the user types in the search field, by calling refreshCards
 * with the same nine values the dialog redraw classes pass. Only onTextChanged does any work; the
 * before and after callbacks are empty.
 */
package com.almefen

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout

import kotlin.jvm.internal.Ref

internal class SourcesSearchWatcher(
    private val store: NewsSupplySourcesStore,
    private val allSources: List<NewsSource>,
    private val listContainer: LinearLayout,
    private val searchInput: EditText,
    private val currentCategory: Ref.ObjectRef<String>,
    private val currentSort: Ref.ObjectRef<String>,
    private val context: Context,
    private val selectedIds: Set<String>,
    private val logStore: NewsSupplyLogStore
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ): Unit = Unit

    /**
     * This fires once per edit, whether text is typed or deleted, so the list is rebuilt on each
     * keystroke using the current Ref holders.
     */
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ): Unit = NewsSupplyLauncher.refreshCards(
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

    override fun afterTextChanged(s: Editable?) {
    }
}
