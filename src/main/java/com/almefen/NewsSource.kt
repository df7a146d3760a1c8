/*
 * Holds an identifier, a display title and an RSS address.
 */
package com.almefen

data class NewsSource(
    val id: String,
    val title: String,
    val rssUrl: String
)
