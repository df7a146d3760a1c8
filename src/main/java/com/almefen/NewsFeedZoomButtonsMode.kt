/*
 * Lists what the news feed zoom buttons change: font scale or description lines.
 */
package com.almefen

enum class NewsFeedZoomButtonsMode {
    FONT_SCALE,
    DESCRIPTION_LINES
}
