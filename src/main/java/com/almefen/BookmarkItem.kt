package com.almefen

/** A bookmark or a folder; parentId null puts it at the root. */
data class BookmarkItem(
    val id: String,
    val title: String,
    val url: String?,
    val isFolder: Boolean,
    val parentId: String?
)
