/*
 * Runs a collapsible panel of four view-mode buttons inside a horizontal row. The trigger button
 * toggles the panel. Expanding shows the container and shifts layout weight toward the center
 * view. Collapsing hides it and puts back the weights captured at construction. Picking a mode
 * reports it through the callback, marks its label with a bullet and collapses the panel. Nothing
 * reacts to clicks until bind is called.
 */
package com.almefen

import android.view.View
import android.widget.Button
import android.widget.LinearLayout

class NewsSettingsViewModeAccordionController(
    private val rootRow: LinearLayout,
    private val leftZone: View,
    private val rightZone: View,
    private val centerScroll: View,
    private val triggerButton: Button,
    private val container: LinearLayout,
    private val buttonTitleOnly: Button,
    private val buttonTitleDescription: Button,
    private val buttonTitleImage: Button,
    private val buttonTitleImageDescription: Button,
    private val onModeSelected: (NewsViewMode) -> Unit
) {
    /**
     * Only expand and collapse write this flag, and toggle reads it. It starts false, so the first
     * trigger click expands.
     */
    private var expanded = false
    /**
     * The three weights are read once, when the controller is built. Collapsing writes these
     * values back, so any weight change made elsewhere in the meantime is overwritten. The cast
     * throws if the view's params are not LinearLayout params.
     */
    private val leftOriginalWeight: Float =
        (leftZone.layoutParams as LinearLayout.LayoutParams).weight
    private val rightOriginalWeight: Float =
        (rightZone.layoutParams as LinearLayout.LayoutParams).weight
    private val centerOriginalWeight: Float =
        (centerScroll.layoutParams as LinearLayout.LayoutParams).weight

    /**
     * The initial mode is marked without calling onModeSelected and without collapsing. Each call
     * replaces any click listeners already set on these five buttons.
     */
    fun bind(initialMode: NewsViewMode) {
        applySelection(initialMode)

        triggerButton.setOnClickListener {
            toggle()
        }

        buttonTitleOnly.setOnClickListener {
            selectMode(NewsViewMode.TITLE_ONLY)
        }

        buttonTitleDescription.setOnClickListener {
            selectMode(NewsViewMode.TITLE_DESCRIPTION)
        }

        buttonTitleImage.setOnClickListener {
            selectMode(NewsViewMode.TITLE_IMAGE)
        }

        buttonTitleImageDescription.setOnClickListener {
            selectMode(NewsViewMode.TITLE_IMAGE_DESCRIPTION)
        }
    }

    fun applyButtonStyle(
        backgroundColor: Int,
        textColor: Int
    ) {
        // The trigger and all four option buttons get the same colours. setBackgroundColor
        // replaces whatever background drawable each button had.
        listOf(
            triggerButton,
            buttonTitleOnly,
            buttonTitleDescription,
            buttonTitleImage,
            buttonTitleImageDescription
        ).forEach { button ->
            button.setBackgroundColor(backgroundColor)
            button.setTextColor(textColor)
        }
    }

    /**
     * The callback runs before the labels change and the panel closes, so it sees the new mode
     * while the old selection is still shown.
     */
    private fun selectMode(mode: NewsViewMode) {
        onModeSelected(mode)
        applySelection(mode)
        collapse()
    }

    /**
     * At most one label gets the bullet prefix, because the mode can equal only one of the four
     * constants. A mode that matches none of them leaves every label unmarked.
     */
    private fun applySelection(mode: NewsViewMode) {
        buttonTitleOnly.text =
            if (mode == NewsViewMode.TITLE_ONLY) "• Заголовки" else "Заголовки"

        buttonTitleDescription.text =
            if (mode == NewsViewMode.TITLE_DESCRIPTION) "• Заголовок + описание" else "Заголовок + описание"

        buttonTitleImage.text =
            if (mode == NewsViewMode.TITLE_IMAGE) "• Заголовок + картинка" else "Заголовок + картинка"

        buttonTitleImageDescription.text =
            if (mode == NewsViewMode.TITLE_IMAGE_DESCRIPTION) {
                "• Заголовок + картинка + описание"
            } else {
                "Заголовок + картинка + описание"
            }
    }

    private fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    /**
     * Suppose these three views are the row's only weighted children. Then the center gets
     * 3/(3+0.5+0.5), which is 3/4 of the distributable width, and each side gets 1/8.
     */
    private fun expand() {
        expanded = true
        container.visibility = View.VISIBLE

        updateRootWeights(
            centerWeight = 3f,
            sideWeight = 0.5f
        )
    }

    private fun collapse() {
        expanded = false
        container.visibility = View.GONE

        restoreOriginalWeights()
    }

    /**
     * Each params object is changed in place and then assigned back to its view so the view
     * registers the change. The row's requestLayout then re-measures all three views together.
     */
    private fun updateRootWeights(
        centerWeight: Float,
        sideWeight: Float
    ) {
        (leftZone.layoutParams as LinearLayout.LayoutParams).let {
            it.weight = sideWeight
            leftZone.layoutParams = it
        }

        (rightZone.layoutParams as LinearLayout.LayoutParams).let {
            it.weight = sideWeight
            rightZone.layoutParams = it
        }

        (centerScroll.layoutParams as LinearLayout.LayoutParams).let {
            it.weight = centerWeight
            centerScroll.layoutParams = it
        }

        rootRow.requestLayout()
    }

    /**
     * Puts back the weights read at construction, undoing the 3 / 0.5 split set by expand.
     */
    private fun restoreOriginalWeights() {
        (leftZone.layoutParams as LinearLayout.LayoutParams).let {
            it.weight = leftOriginalWeight
            leftZone.layoutParams = it
        }

        (rightZone.layoutParams as LinearLayout.LayoutParams).let {
            it.weight = rightOriginalWeight
            rightZone.layoutParams = it
        }

        (centerScroll.layoutParams as LinearLayout.LayoutParams).let {
            it.weight = centerOriginalWeight
            centerScroll.layoutParams = it
        }

        rootRow.requestLayout()
    }
}
