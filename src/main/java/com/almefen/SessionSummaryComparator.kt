package com.almefen

// Orders pairs by their count, highest first.
class SessionSummaryComparator : Comparator<Pair<String, Int>> {
    /**
     * Arguments are swapped to sort descending; equal counts return 0, so stable sorts keep input
     * order.
     */
    override fun compare(a: Pair<String, Int>, b: Pair<String, Int>): Int = compareValues(b.second, a.second)
}
