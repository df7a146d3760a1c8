/*
 * Holds a page's URL, title, domain and capture time.
 */
package com.almefen

data class PageMetadata(
    val url: String,
    val title: String,
    val domain: String,
    val timestamp: Long,
    val dateTime: String
)
