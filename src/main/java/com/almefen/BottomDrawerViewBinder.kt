/*
 * Applies a bottom drawer configuration to a container and its buttons. render first decides
 * visibility, then sets the container height from the top bar height and sizes each button by its
 * index. It then wires each button's icon, description and click handlers. Positioning is posted
 * to run after layout, so it reads real measured sizes. Buttons are spread evenly across the width
 * and alternate between a bottom row and a raised row.
 */
package com.almefen

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import kotlin.math.roundToInt

class BottomDrawerViewBinder(
    private val container: FrameLayout,
    private val buttons: List<ImageButton>,
    private val registry: BottomDrawerActionRegistry,
    private val executor: BottomDrawerActionExecutor,
    private val topBarHeightProvider: () -> Int
) {

    fun render(config: BottomDrawerConfig, isExpanded: Boolean) {
        // The drawer shows when its mode is always-visible or it is expanded, but a disabled
        // config hides it in every case.
        val visibleByMode =
            config.displayMode == BottomDrawerDisplayMode.ALWAYS_VISIBLE || isExpanded
        container.visibility = if (config.enabled && visibleByMode) View.VISIBLE else View.GONE

        if (!config.enabled || !visibleByMode) {
            return
        }

        // The top bar height is floored at 84 dp, scaled by the size mode's factor, and the result
        // is floored at 56 dp.
        val baseTopHeight = topBarHeightProvider().coerceAtLeast(dp(84))
        val requestedHeight = (baseTopHeight * config.sizeMode.factor).roundToInt()
        val height = requestedHeight.coerceAtLeast(dp(56))
        val params = container.layoutParams
        params.height = height
        container.layoutParams = params

        applySizeProfile(config.sizeMode)

        // Only the first four slots are used, and any button without a slot gets a default slot
        // config.
        val slots = config.slots.take(4)
        buttons.forEachIndexed { index, button ->
            val slot = slots.getOrNull(index) ?: BottomDrawerSlotConfig()
            // INVISIBLE rather than GONE keeps the button's measured size, which the grid
            // positioning reads.
            button.visibility = if (slot.enabled) View.VISIBLE else View.INVISIBLE
            button.setImageResource(resolveIcon(slot))
            // A blank title falls back to the registry's title for the slot's action.
            button.contentDescription = slot.title.ifBlank { registry.titleFor(slot.actionId) }
            button.setOnClickListener { executor.execute(slot.actionId, slot) }
            button.setOnLongClickListener {
                executor.execute(slot.longActionId, slot)
                // Returning true consumes the long press, so the click action does not also run.
                true
            }
        }

        positionButtonsByGridRule()
    }

    /**
     * Blank or AUTO icon names map to ROMAN_TECHNOLOGY_NOTEXT, and a name that getIdentifier
     * cannot find (it returns 0) falls back to ROMAN_TECHNOLOGY.
     */
    private fun resolveIcon(slot: BottomDrawerSlotConfig): Int {
        val name = when {
            slot.iconResName.isNullOrBlank() -> BottomDrawerIconNames.ROMAN_TECHNOLOGY_NOTEXT
            slot.iconResName == BottomDrawerIconNames.AUTO -> BottomDrawerIconNames.ROMAN_TECHNOLOGY_NOTEXT
            else -> slot.iconResName
        }
        val resId = container.resources.getIdentifier(name, "drawable", container.context.packageName)
        if (resId != 0) {
            return resId
        }
        return container.resources.getIdentifier(BottomDrawerIconNames.ROMAN_TECHNOLOGY, "drawable", container.context.packageName)
    }

    private fun positionButtonsByGridRule() {
        // Posting defers this until after the layout pass triggered by the new layout params, and
        // a zero-sized drawer skips positioning.
        container.post {
            if (buttons.isEmpty()) return@post

            val drawerWidth = container.width.toFloat()
            val drawerHeight = container.height.toFloat()
            if (drawerWidth <= 0f || drawerHeight <= 0f) return@post

            val sidePaddingPx = 150f
            // Side padding is 150 px but at most 35% of the width; for a width of 1000 and four
            // buttons, centers land at 150, 383, 617 and 850.
            val sidePadding = minOf(sidePaddingPx, drawerWidth * 0.35f)
            val minX = sidePadding
            val maxX = drawerWidth - sidePadding
            val step = if (buttons.size > 1) (maxX - minX) / (buttons.size - 1) else 0f

            val itemHeight = buttons.maxOfOrNull { it.height }?.toFloat() ?: dp(50).toFloat()
            // The bottom row sits 2 dp above the drawer's bottom edge, the raised row one vertical
            // step above that, and both are clamped at 0.
            val bottomY = maxOf(0f, drawerHeight - itemHeight - dp(2))
            val topY = maxOf(0f, bottomY - verticalStepForCurrentSize())

            buttons.forEachIndexed { index, button ->
                val targetCenterX = minX + (step * index)
                // Each center is converted to a left edge and kept inside the drawer.
                val targetX = (targetCenterX - (button.width / 2f)).coerceIn(0f, drawerWidth - button.width)
                // Even indices go on the bottom row and odd indices on the raised row, giving a
                // zigzag.
                val targetY = if (index % 2 == 0) bottomY else topY
                button.x = targetX
                button.y = targetY
            }
        }
    }

    private fun dp(value: Int): Int {
        val density = container.resources.displayMetrics.density
        return (value * density).roundToInt()
    }

    private fun applySizeProfile(sizeMode: BottomDrawerSizeMode) {
        // First button (index 0) is the largest.
        val firstDp = when (sizeMode) {
            BottomDrawerSizeMode.COMPACT -> 32
            BottomDrawerSizeMode.MEDIUM -> 42
            BottomDrawerSizeMode.FULL -> 52
        }
        // Remaining buttons (index 1, 2, ...) use a smaller size.
        val otherDp = when (sizeMode) {
            BottomDrawerSizeMode.COMPACT -> 30
            BottomDrawerSizeMode.MEDIUM -> 40
            BottomDrawerSizeMode.FULL -> 50
        }
        // Extra button (index 3) keeps its own separate policy.
        val extraDp = when (sizeMode) {
            BottomDrawerSizeMode.COMPACT -> 28
            BottomDrawerSizeMode.MEDIUM -> 36
            BottomDrawerSizeMode.FULL -> 46
        }

        buttons.forEachIndexed { index, button ->
            val sizeDp = when (index) {
                0 -> firstDp
                3 -> extraDp
                else -> otherDp
            }
            val sizePx = dp(sizeDp)
            val params = button.layoutParams
            // Layout params are reassigned only on change, since setting them requests a new
            // layout.
            if (params.width != sizePx || params.height != sizePx) {
                params.width = sizePx
                params.height = sizePx
                button.layoutParams = params
            }
        }
    }

    /**
     * The step is 24% of the tallest button's height but at least 6 dp; a 100 px button gives 24
     * px.
     */
    private fun verticalStepForCurrentSize(): Float {
        val itemHeight = buttons.maxOfOrNull { it.height }?.toFloat() ?: dp(40).toFloat()
        val base = itemHeight * 0.24f
        return base.coerceAtLeast(dp(6).toFloat())
    }
}
