/*
 * Reacts to a selection in an AdapterView by finding the help profile at the chosen position and
 * passing it, with the root layout, the cards and the recommended views, to applyHelpProfile.
 */
package com.almefen

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import java.util.LinkedHashMap

internal class QuickHelpProfileListener(
    private val profiles: LinkedHashMap<String, NewsSupplyLauncher.HelpProfile>,
    private val root: LinearLayout,
    private val cards: List<Pair<Button, TextView>>,
    private val recommendedHeader: Button,
    private val recommendedBody: TextView
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // LinkedHashMap keeps insertion order, so position 2 maps to the third title added. The
        // adapter's items must follow that same order, and a position past the last key throws.
        val profileTitle: String = profiles.keys.elementAt(position)
        NewsSupplyLauncher.applyHelpProfile(
            root,
            cards,
            recommendedHeader,
            recommendedBody,
            profiles.getValue(profileTitle)
        )
    }

    /**
     * Clearing the selection leaves the last applied profile on screen.
     */
    override fun onNothingSelected(parent: AdapterView<*>?): Unit {
    }
}
