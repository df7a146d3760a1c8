/*
 * Source display metadata; defaults are levels 3, not favorite, status "N/A".
 */
package com.almefen

data class SourceUiMeta(
    val activityLevel: Int = 3,
    val qualityLevel: Int = 3,
    val isFavorite: Boolean = false,
    val lastStatus: String = "N/A",
    val lastReason: String = "Проверка не запускалась"
)
