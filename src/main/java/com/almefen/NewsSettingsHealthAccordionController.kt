/*
 * Runs an accordion inside a horizontal LinearLayout row. The trigger button shows or hides a
 * container of three action buttons. While the container is open, the center zone is widened at
 * the cost of the side zones. bind must be called to attach the listeners, and each action button
 * runs its callback and then collapses the accordion. The weights read at construction are
 * restored on collapse.
 */
package com.almefen

import android.view.View
import android.widget.Button
import android.widget.LinearLayout

class NewsSettingsHealthAccordionController(
    private val rootRow: LinearLayout,
    private val leftZone: View,
    private val rightZone: View,
    private val centerScroll: View,
    private val triggerButton: Button,
    private val container: LinearLayout,
    private val buttonZaychik: Button,
    private val buttonLog: Button,
    private val buttonChannels: Button,
    private val onZaychik: () -> Unit,
    private val onLog: () -> Unit,
    private val onChannels: () -> Unit
) {
    private var expanded = false

    /**
     * Read once at construction, before any expand changes them, so each view must already carry
     * LinearLayout.LayoutParams or the cast throws.
     */
    private val leftOriginalWeight = (leftZone.layoutParams as LinearLayout.LayoutParams).weight
    private val rightOriginalWeight = (rightZone.layoutParams as LinearLayout.LayoutParams).weight
    private val centerOriginalWeight = (centerScroll.layoutParams as LinearLayout.LayoutParams).weight

    fun bind() {
        triggerButton.setOnClickListener {
            toggle()
        }

        buttonZaychik.setOnClickListener {
            onZaychik()
            // The callback runs first and collapse follows, so the accordion closes after every
            // action.
            collapse()
        }

        buttonLog.setOnClickListener {
            onLog()
            collapse()
        }

        buttonChannels.setOnClickListener {
            onChannels()
            collapse()
        }
    }

    fun applyButtonStyle(backgroundColor: Int, textColor: Int) {
        listOf(triggerButton, buttonZaychik, buttonLog, buttonChannels).forEach { button ->
            button.setBackgroundColor(backgroundColor)
            button.setTextColor(textColor)
        }
    }

    private fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    private fun expand() {
        expanded = true
        container.visibility = View.VISIBLE
        // Example: with left, center and right weights of 1, 2 and 1, expanding gives 0.5, 3 and
        // 0.5, so the center takes 3/4 of the weighted width instead of 1/2.
        updateRootWeights(centerWeight = 3f, sideWeight = 0.5f)
    }

    private fun collapse() {
        expanded = false
        container.visibility = View.GONE
        restoreOriginalWeights()
    }

    private fun updateRootWeights(centerWeight: Float, sideWeight: Float) {
        (leftZone.layoutParams as LinearLayout.LayoutParams).apply {
            weight = sideWeight
            leftZone.layoutParams = this
        }

        (rightZone.layoutParams as LinearLayout.LayoutParams).apply {
            weight = sideWeight
            rightZone.layoutParams = this
        }

        (centerScroll.layoutParams as LinearLayout.LayoutParams).apply {
            weight = centerWeight
            centerScroll.layoutParams = this
        }

        rootRow.requestLayout()
    }

    private fun restoreOriginalWeights() {
        (leftZone.layoutParams as LinearLayout.LayoutParams).apply {
            weight = leftOriginalWeight
            leftZone.layoutParams = this
        }

        (rightZone.layoutParams as LinearLayout.LayoutParams).apply {
            weight = rightOriginalWeight
            rightZone.layoutParams = this
        }

        (centerScroll.layoutParams as LinearLayout.LayoutParams).apply {
            weight = centerOriginalWeight
            centerScroll.layoutParams = this
        }

        rootRow.requestLayout()
    }
}
