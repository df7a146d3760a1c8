/*
 * Holds one drawer slot's enabled flag, button path, two action ids, icon name, web URL and title.
 * The defaults describe a disabled slot with NONE actions and the AUTO icon.
 */
package com.almefen

data class BottomDrawerSlotConfig(
    val enabled: Boolean = false,
    val buttonPath: BottomDrawerButtonPath = BottomDrawerButtonPath.APP_ACTION,
    val actionId: String = BottomDrawerActionIds.NONE,
    val longActionId: String = BottomDrawerActionIds.NONE,
    val iconResName: String = BottomDrawerIconNames.AUTO,
    val webUrl: String = "",
    val title: String = ""
)
