/*
 * Drawer size modes, each with a scale factor, where null or unknown names parse as MEDIUM.
 */
package com.almefen

enum class BottomDrawerSizeMode(val factor: Float) {
    COMPACT(0.30f),
    MEDIUM(0.50f),
    FULL(1.00f);

    companion object {
        fun fromName(value: String?): BottomDrawerSizeMode = entries.firstOrNull { it.name == value } ?: MEDIUM
    }
}
