/*
 * Sorts SourceHealthSnapshot values by health score, lowest score first. Equal scores compare as
 * 0.
 */
package com.almefen

internal class NewsSupplyLauncherHealthScoreComparator : java.util.Comparator<SourceHealthSnapshot> {
    override fun compare(a: SourceHealthSnapshot, b: SourceHealthSnapshot): Int = compareValues<Int>(a.health.score,
            b.health.score)
}
