/*
 * Lists the two drawer display modes and maps a stored name back to one, using ALWAYS_VISIBLE for
 * unknown names.
 */
package com.almefen

enum class BottomDrawerDisplayMode {
    ALWAYS_VISIBLE,
    SWIPE_UP;

    companion object {
        fun fromName(value: String?): BottomDrawerDisplayMode = entries.firstOrNull { it.name == value } ?: ALWAYS_VISIBLE
    }
}
