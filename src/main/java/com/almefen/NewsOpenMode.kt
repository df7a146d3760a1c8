/*
 * Choices for opening a news link: new tab, current tab or ask.
 */
package com.almefen

enum class NewsOpenMode {
    AUTO_NEW_TAB,
    CURRENT_TAB,
    ASK_EVERY_TIME
}
