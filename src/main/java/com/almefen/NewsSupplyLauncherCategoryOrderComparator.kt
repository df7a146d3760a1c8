/*
 * Sorts SourceCategory values in ascending order of their order number, lowest first.
 */
package com.almefen

internal class NewsSupplyLauncherCategoryOrderComparator : java.util.Comparator<SourceCategory> {
    override fun compare(a: SourceCategory, b: SourceCategory): Int = compareValues<Int>(a.order, b.order)
}
