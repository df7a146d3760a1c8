package com.almefen

/**
 * Default slot is disabled with no action ids, an automatic icon and an empty title and URL.
 */
data class BottomDrawerSlotConfig(
    val enabled: Boolean = false,
    val buttonPath: BottomDrawerButtonPath = BottomDrawerButtonPath.APP_ACTION,
    val actionId: String = "NONE",
    val longActionId: String = "NONE",
    val iconResName: String = "auto",
    val webUrl: String = "",
    val title: String = ""
)
