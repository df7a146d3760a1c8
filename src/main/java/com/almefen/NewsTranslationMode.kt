/*
 * Translation choice a scope stores by name; unreadable values become OFF.
 */
package com.almefen

enum class NewsTranslationMode {
    OFF,
    GOOGLE_TRANSLATE,
    LOCAL_SOI
}
