/*
 * Describes a news feed by its sources, optional categories, view mode and translation mode.
 */
package com.almefen

data class NewsFeedScope(
    val id: String,
    val title: String,
    val sourceIds: Set<String>,
    val categoryNames: Set<String> = emptySet(),
    val viewMode: NewsViewMode,
    val translationMode: NewsTranslationMode
)
