/*
 * Immutable settings for one delivery profile, compared and copied as a data class.
 */
package com.almefen

data class DeliveryProfileConfig(
    val profile: DeliveryProfile,
    val title: String,
    val updateIntervalMin: Int,
    val maxItemsPerFetch: Int,
    val networkMode: String
)
