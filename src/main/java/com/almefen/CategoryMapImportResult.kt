/*
 * Reports an import outcome as a success flag and a message.
 */
package com.almefen

data class CategoryMapImportResult(
    val ok: Boolean,
    val message: String
)
