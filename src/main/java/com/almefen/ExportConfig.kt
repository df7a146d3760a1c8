package com.almefen

/**
 * Export configuration
 */
data class ExportConfig(
    val format: AnalysisFileFormat,
    val includeMetadata: Boolean = true,
    val includeStatistics: Boolean = true,
    val filterByDateRange: Pair<Long, Long>? = null, // Start and end timestamps
    val filterByThreatType: String? = null,
    val filterByDomain: String? = null
)
