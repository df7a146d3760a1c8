/*
 * Two display modes for the news screen, short and full.
 */
package com.almefen

enum class NewsScreenMode {
    SHORT,
    FULL
}
