package com.almefen

/**
 * One note read from its `<id>.json` file; createdAt is "yyyy-MM-dd'T'HH:mm:ss".
 */
data class NoteRecord(
    val id: String,
    val createdAt: String,
    val noteText: String,
    val metadata: NoteMetadata,
    val category: String
)
