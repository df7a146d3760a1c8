package com.almefen

/**
 * How much of each article a scope shows; stored by name.
 */
enum class NewsViewMode {
    TITLE_ONLY,
    TITLE_DESCRIPTION,
    TITLE_IMAGE,
    TITLE_IMAGE_DESCRIPTION
}
