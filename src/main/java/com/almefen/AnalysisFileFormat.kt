package com.almefen

/**
 * File format of an analysis file; extension is the file name ending without the dot.
 */
enum class AnalysisFileFormat(val extension: String) {
    /**
     * Rows show the enum name in capitals, e.g. JSON, not this extension.
     */
    JSON("json"),
    CSV("csv"),
    TXT("txt"),
    PDF("pdf")
}
