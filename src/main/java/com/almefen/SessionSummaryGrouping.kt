/*
 * Groups strings by themselves, so Kotlin grouping operations such as eachCount can tally
 * duplicate strings.
 */
package com.almefen

import kotlin.collections.Grouping

class SessionSummaryGrouping(private val source: Iterable<String>) : Grouping<String, String> {
    override fun sourceIterator(): Iterator<String> = source.iterator()
    override fun keyOf(element: String): String = element
}
