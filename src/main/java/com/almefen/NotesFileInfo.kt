/*
 * Immutable summary of one notes collection file, as shown in the file list.
 */
package com.almefen

data class NotesFileInfo(
    val fileName: String,
    val filePath: String,
    val fileSize: Long,
    val notesCount: Int,
    val lastModified: Long,
    val createdDate: String
)
