/*
 * Holds one saved text selection with context, page metadata, category and timestamp.
 */
package com.almefen

data class FragmentRecord(
    val id: String,
    val selectedText: String,
    val contextText: String,
    val metadata: PageMetadata,
    val category: String,
    val createdAt: Long
)
