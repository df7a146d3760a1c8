/*
 * Pairs a category name with a count of its notes.
 */
package com.almefen

data class Category(
    val name: String,
    val notesCount: Int
)
