package com.almefen

/**
 * These are fixed, in-memory configs. The title and networkPolicy values are display strings, not
 * values the code enforces.
 */
object NewsSupplyProfiles {
    val operational = DeliveryProfileConfig(
        profile = DeliveryProfile.OPERATIONAL,
        title = "Оперативный",
        targetRefreshMinutes = 15,
        targetBatchSizeKb = 50,
        networkPolicy = "Любая сеть"
    )

    val economy = DeliveryProfileConfig(
        profile = DeliveryProfile.ECONOMY,
        title = "Экономный",
        targetRefreshMinutes = 60,
        targetBatchSizeKb = 15,
        networkPolicy = "Предпочтительно Wi-Fi"
    )

    val research = DeliveryProfileConfig(
        profile = DeliveryProfile.RESEARCH,
        title = "Исследовательский",
        targetRefreshMinutes = 30,
        targetBatchSizeKb = 100,
        networkPolicy = "Любая сеть"
    )

    /**
     * The when has no else branch, so adding a DeliveryProfile constant fails to compile until a
     * matching config is mapped here.
     */
    fun byProfile(profile: DeliveryProfile): DeliveryProfileConfig {
        return when (profile) {
            DeliveryProfile.OPERATIONAL -> operational
            DeliveryProfile.ECONOMY -> economy
            DeliveryProfile.RESEARCH -> research
        }
    }
}
