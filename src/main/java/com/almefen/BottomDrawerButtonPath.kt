/*
 * Two kinds of drawer button. fromName turns a name back into an entry, falling back to APP_ACTION
 * for null or unmatched text.
 */
package com.almefen

enum class BottomDrawerButtonPath {
    APP_ACTION,
    WEB_LINK;

    companion object {
        fun fromName(value: String?): BottomDrawerButtonPath {
            return entries.firstOrNull { it.name == value } ?: APP_ACTION
        }
    }
}
