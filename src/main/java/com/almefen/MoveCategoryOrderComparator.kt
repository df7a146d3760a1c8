/*
 * Orders source categories ascending by their order value, same rule.
 */
package com.almefen

internal class MoveCategoryOrderComparator : Comparator<SourceCategory> {
    override fun compare(a: SourceCategory, b: SourceCategory): Int = compareValues(a.order, b.order)
}
