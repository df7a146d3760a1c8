/*
 * Keeps the note length counter current by calling refreshNoteCounter with the counter view, the
 * input and maxLen on every text change.
 */
package com.almefen

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

internal class SourceNoteEditorWatcher(
    private val counter: TextView,
    private val input: EditText,
    private val maxLen: Int
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ): Unit = Unit

    /**
     * This runs on each edit, including deletions. The other two callbacks do nothing.
     */
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ): Unit = NewsSupplyLauncher.refreshNoteCounter(counter, input, maxLen)

    override fun afterTextChanged(s: Editable?) {
    }
}
