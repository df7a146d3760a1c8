/*
 * Immutable news feed entry; image, description and source id are optional.
 */
package com.almefen

data class NewsItem(
    val id: String,
    val title: String,
    val source: String,
    val url: String,
    val publishedAt: String,
    val imageUrl: String? = null,
    val description: String? = null,
    val sourceId: String = ""
)
