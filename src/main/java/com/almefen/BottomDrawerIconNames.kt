/*
 * Icon name constants, with AUTO being what parse substitutes for a blank stored icon name.
 */
package com.almefen

object BottomDrawerIconNames {
    const val AUTO = "auto"
    const val ROMAN_TECHNOLOGY = "roman_technology"
    const val ROMAN_TECHNOLOGY_NOTEXT = "roman_technology_notext"
}
