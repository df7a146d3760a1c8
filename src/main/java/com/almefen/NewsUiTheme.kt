package com.almefen

/**
 * Visual theme choices for the news screens.
 */
enum class NewsUiTheme {
    DARK_GLASS,
    LIGHT_GLASS_CLASSIC,
    BLACK_NIGHT
}
