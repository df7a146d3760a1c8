package com.almefen

/**
 * Describes one note file; size and lastModified are Long values supplied by the caller.
 */
data class NoteFile(
    val name: String,
    val path: String,
    val size: Long,
    val lastModified: Long
)

/** A fragment file (filesDir/fragments) has the same shape as a note file. */
typealias FragmentFile = NoteFile
