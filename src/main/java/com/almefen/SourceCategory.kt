/*
 * Immutable category record; a null parentId means it has no parent.
 */
package com.almefen

data class SourceCategory(
    val id: String,
    val title: String,
    val parentId: String?,
    val order: Int,
    val isSystem: Boolean
)
