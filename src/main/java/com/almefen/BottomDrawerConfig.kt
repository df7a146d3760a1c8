/*
 * Holds the drawer's on/off flag, its display and size modes, and four slot configurations by
 * default.
 */
package com.almefen

data class BottomDrawerConfig(
    val enabled: Boolean = false,
    val displayMode: BottomDrawerDisplayMode = BottomDrawerDisplayMode.ALWAYS_VISIBLE,
    val sizeMode: BottomDrawerSizeMode = BottomDrawerSizeMode.MEDIUM,
    val slots: List<BottomDrawerSlotConfig> = List(4) { BottomDrawerSlotConfig() }
)
