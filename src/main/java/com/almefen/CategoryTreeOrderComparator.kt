/*
 * Orders source categories ascending by their order value.
 */
package com.almefen

internal class CategoryTreeOrderComparator : Comparator<SourceCategory> {
    override fun compare(a: SourceCategory, b: SourceCategory): Int = compareValues(a.order, b.order)
}
