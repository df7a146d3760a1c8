package com.almefen

/**
 * Period an analysis file covers; displayName is shown in the settings spinner.
 */
enum class AnalysisFilePeriod(val displayName: String) {
    /**
     * displayName is Russian UI text; compare periods by the enum, not this label.
     */
    DAILY("Ежедневно"),
    WEEKLY("Еженедельно"),
    MONTHLY("Ежемесячно")
}
