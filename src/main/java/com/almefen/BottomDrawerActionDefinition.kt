/*
 * Plain record pairing an action id with its display title and group label.
 */
package com.almefen

data class BottomDrawerActionDefinition(
    val id: String,
    val title: String,
    val group: String,
)
