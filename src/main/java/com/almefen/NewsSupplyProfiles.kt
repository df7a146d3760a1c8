/*
 * Maps each DeliveryProfile to one of three fixed config instances. byProfile is an exhaustive
 * when with no else branch, so adding a DeliveryProfile constant will not compile until a matching
 * config and branch are added here. Each call returns the same shared instance, not a copy.
 */
package com.almefen

/**
 * These are fixed, in-memory configs. The title and networkMode values are display strings, not
 * values the code enforces.
 */
object NewsSupplyProfiles {
    /**
     * Fetches every 15 minutes, up to 50 items per fetch.
     */
    val operational = DeliveryProfileConfig(
        profile = DeliveryProfile.OPERATIONAL,
        title = "Оперативный",
        updateIntervalMin = 15,
        maxItemsPerFetch = 50,
        networkMode = "Любая сеть"
    )

    /**
     * Has the longest interval and the smallest batch of the three profiles.
     */
    val economy = DeliveryProfileConfig(
        profile = DeliveryProfile.ECONOMY,
        title = "Экономный",
        updateIntervalMin = 60,
        maxItemsPerFetch = 15,
        networkMode = "Предпочтительно Wi-Fi"
    )

    /**
     * Updates less often than operational but takes the largest batch.
     */
    val research = DeliveryProfileConfig(
        profile = DeliveryProfile.RESEARCH,
        title = "Исследовательский",
        updateIntervalMin = 30,
        maxItemsPerFetch = 100,
        networkMode = "Любая сеть"
    )

    fun byProfile(profile: DeliveryProfile): DeliveryProfileConfig {
        return when (profile) {
            DeliveryProfile.OPERATIONAL -> operational
            DeliveryProfile.ECONOMY -> economy
            DeliveryProfile.RESEARCH -> research
        }
    }
}
