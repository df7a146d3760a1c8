/*
 * Immutable feedback note holding its creation time in milliseconds and its text.
 */
package com.almefen

data class SourceFeedbackNote(
    val createdAtMs: Long,
    val text: String
)
