package com.almefen

/**
 * Settings of the analysis files, kept by AnalysisFileManager in shared preferences.
 */
data class AnalysisFileSettings(
    val autoFileCreation: Boolean = true,
    val filePeriod: AnalysisFilePeriod = AnalysisFilePeriod.DAILY,
    val preferredFormat: AnalysisFileFormat = AnalysisFileFormat.JSON,
    val autoDeleteEnabled: Boolean = false,
    val autoDeleteDays: Int = 30,
    val maxFilesWarning: Int = 50,
    val showNotifications: Boolean = true
)
