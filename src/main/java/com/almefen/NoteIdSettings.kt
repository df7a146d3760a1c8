/*
 * Flags choosing which parts build a note id; only category defaults off.
 */
package com.almefen

data class NoteIdSettings(
    val includeDate: Boolean = true,
    val includeTime: Boolean = true,
    val includeDomain: Boolean = true,
    val includeCategory: Boolean = false
)
