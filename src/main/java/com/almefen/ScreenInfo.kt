/*
 * Holds one set of screen dimensions, available area, and color and pixel depths.
 */
package com.almefen

data class ScreenInfo(
    val width: Int,
    val height: Int,
    val colorDepth: Int,
    val pixelDepth: Int,
    val availWidth: Int,
    val availHeight: Int
)
