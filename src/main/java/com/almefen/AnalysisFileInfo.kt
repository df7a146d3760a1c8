package com.almefen

/**
 * One file in the analysis files folder; sizeBytes is 0 until the file is written.
 */
data class AnalysisFileInfo(
    val fileName: String,
    val filePath: String,
    val sizeBytes: Long = 0L,
    val createdAt: Long,
    val sessionsCount: Int,
    val totalRequests: Int,
    val threatsDetected: Int,
    val format: AnalysisFileFormat,
    val period: AnalysisFilePeriod
)
