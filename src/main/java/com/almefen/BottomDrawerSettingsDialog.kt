/*
 * Builds a dialog with four slot rows under the shared drawer controls, fills them from the stored
 * config, and turns the form back into a BottomDrawerConfig when saving or recording a seat.
 * show() must run first: it creates the rows that fill, collect and refreshActionLists iterate,
 * and it sets the spinner adapters before fill selects items in them. Each action spinner is
 * backed by an id list in its SlotRow, so a spinner position maps to an action id only through
 * that list. The seat field chooses which of the five seats the record button writes and a seat
 * button loads; store.save is called only by the Save button.
 */
package com.almefen

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.almefen.databinding.DialogBottomDrawerSettingsBinding
import com.almefen.databinding.ItemBottomDrawerSlotSettings4Binding
import com.almefen.databinding.ItemBottomDrawerSlotSettingsBinding

/**
 * The drawer button constructor (APP_CONSTRUCTOR_OPEN): edits the stored drawer config, its four
 * slots and the five seats. Action lists are filtered by the group spinner and the search input,
 * favourites first; a slot keeps its chosen action even when the filter hides it.
 */
class BottomDrawerSettingsDialog(
    private val context: Context,
    private val store: BottomDrawerConfigStore,
    private val registry: BottomDrawerActionRegistry,
    private val showMessage: (String) -> Unit,
    private val onSaved: (BottomDrawerConfig) -> Unit
) {
    /**
     * Holds the views of one slot row in a fixed order; rowOf fills the constructor by position,
     * so the id order passed to it must match this parameter order.
     */
    private class SlotRow(
        val enabled: Switch, val path: Spinner, val action: Spinner, val longAction: Spinner,
        val icon: Spinner, val position: Spinner, val title: EditText, val webUrl: EditText,
        val longHint: TextView
    ) {
        /**
         * Parallel to the action spinner's items: item i of the spinner is the action ids[i].
         * fillActions rebuilds both together and selectedId reads through this list.
         */
        val actionIds = mutableListOf<String>()
        val longActionIds = mutableListOf<String>()
    }

    private val binding = DialogBottomDrawerSettingsBinding.inflate(LayoutInflater.from(context))
    private val rows = ArrayList<SlotRow>(4)
    /**
     * ALL_GROUP is put first, so group spinner position 0 means no group filter; positions 1 and
     * up follow registry.groups().
     */
    private val groups = listOf(ALL_GROUP) + registry.groups()
    /**
     * Same order as the icon spinner labels set in show(); fill maps a stored name to its position
     * and collect maps the position back to the name.
     */
    private val icons = listOf(BottomDrawerIconNames.AUTO, BottomDrawerIconNames.ROMAN_TECHNOLOGY, BottomDrawerIconNames.ROMAN_TECHNOLOGY_NOTEXT)
    private val seatButtons = listOf(
        binding.bottomDrawerSeat1Button, binding.bottomDrawerSeat2Button, binding.bottomDrawerSeat3Button,
        binding.bottomDrawerSeat4Button, binding.bottomDrawerSeat5Button
    )
    /**
     * The seat (1 to 5) that the record button writes; seat buttons change it, and
     * updateSeatButtons marks it.
     */
    private var seat = store.selectedSeat()

    fun show(): Dialog {
        val dialog = Dialog(context)
        // The slot rows are appended after the existing children of the dialog root's first child.
        val content = binding.root.getChildAt(0) as LinearLayout
        val inflater = LayoutInflater.from(context)
        val first = ItemBottomDrawerSlotSettingsBinding.inflate(inflater, content, false)
        rows.add(SlotRow(first.slot1EnabledSwitch, first.slot1PathSpinner, first.slot1ActionSpinner,
            first.slot1LongActionSpinner, first.slot1IconSpinner, first.slot1PositionSpinner,
            first.slot1TitleInput, first.slot1WebUrlInput, first.slot1LongHint))
        content.addView(first.root)
        // The second and third rows are inflated from layouts and wired by id through rowOf; the
        // first and fourth use generated bindings.
        val second = inflater.inflate(R.layout.item_bottom_drawer_slot_settings_2, content, false)
        rows.add(rowOf(second, R.id.slot2EnabledSwitch, R.id.slot2PathSpinner, R.id.slot2ActionSpinner,
            R.id.slot2LongActionSpinner, R.id.slot2IconSpinner, R.id.slot2PositionSpinner,
            R.id.slot2TitleInput, R.id.slot2WebUrlInput, R.id.slot2LongHint))
        content.addView(second)
        val third = inflater.inflate(R.layout.item_bottom_drawer_slot_settings_3, content, false)
        rows.add(rowOf(third, R.id.slot3EnabledSwitch, R.id.slot3PathSpinner, R.id.slot3ActionSpinner,
            R.id.slot3LongActionSpinner, R.id.slot3IconSpinner, R.id.slot3PositionSpinner,
            R.id.slot3TitleInput, R.id.slot3WebUrlInput, R.id.slot3LongHint))
        content.addView(third)
        val fourth = ItemBottomDrawerSlotSettings4Binding.inflate(inflater, content, false)
        rows.add(SlotRow(fourth.slot4EnabledSwitch, fourth.slot4PathSpinner, fourth.slot4ActionSpinner,
            fourth.slot4LongActionSpinner, fourth.slot4IconSpinner, fourth.slot4PositionSpinner,
            fourth.slot4TitleInput, fourth.slot4WebUrlInput, fourth.slot4LongHint))
        content.addView(fourth.root)

        // Label order must follow the ordinals of BottomDrawerDisplayMode and
        // BottomDrawerSizeMode, because fill selects by ordinal and collect reads
        // entries[position].
        binding.bottomDrawerDisplayModeSpinner.adapter = adapter(listOf("Всегда видна", "Свайп вверх"))
        binding.bottomDrawerSizeSpinner.adapter = adapter(listOf("Компактная", "Средняя", "Полная"))
        // Set before fill() because fillActions reads this spinner's selection to filter the
        // action lists.
        binding.bottomDrawerActionGroupSpinner.adapter = adapter(groups)
        rows.forEach { row ->
            row.path.adapter = adapter(listOf("Действие приложения", "Веб-ссылка"))
            row.icon.adapter = adapter(listOf("Авто", "Roman technology", "Roman technology (без текста)"))
            row.position.adapter = adapter(listOf("Позиция 1", "Позиция 2", "Позиция 3", "Позиция 4"))
            // Keeps the "long press" hint in step with the long-action spinner whenever its
            // selection changes.
            row.longAction.onItemSelectedListener = onSelected { updateLongHint(row) }
        }
        // Runs after every adapter is in place; setSelection on a spinner without an adapter would
        // have nothing to select.
        fill(store.load())

        // Listeners are attached after fill, so the initial fill builds the lists itself; a later
        // group or search change rebuilds every row's lists and keeps each row's current choice.
        binding.bottomDrawerActionGroupSpinner.onItemSelectedListener = onSelected { refreshActionLists() }
        binding.bottomDrawerActionSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = refreshActionLists()
        })
        seatButtons.forEachIndexed { index, button ->
            button.setOnClickListener {
                // Button index 0..4 becomes seat 1..5.
                seat = index + 1
                updateSeatButtons()
                val stored = store.loadSeat(seat)
                // An empty seat leaves the form as it is; a stored seat replaces the whole form,
                // including the slots.
                if (stored == null) showMessage("Место $seat пустое") else fill(stored)
            }
        }
        binding.bottomDrawerRecordSeatButton.setOnClickListener {
            // Records the current form into the seat without calling store.save or onSaved.
            store.saveSeat(seat, collect())
            showMessage("Записано в место $seat")
        }
        binding.bottomDrawerSaveButton.setOnClickListener {
            // The same collected config is stored, passed to the caller and then the dialog
            // closes.
            val config = collect()
            store.save(config)
            onSaved(config)
            showMessage("Нижняя панель сохранена")
            dialog.dismiss()
        }
        binding.bottomDrawerCloseButton.setOnClickListener { dialog.dismiss() }
        updateSeatButtons()
        dialog.setContentView(binding.root)
        dialog.show()
        return dialog
    }

    /** The rows _2 and _3 have no binding: their views are looked up by id, in SlotRow's order. */
    private fun rowOf(root: View, vararg ids: Int) = SlotRow(
        root.findViewById(ids[0]), root.findViewById(ids[1]), root.findViewById(ids[2]),
        root.findViewById(ids[3]), root.findViewById(ids[4]), root.findViewById(ids[5]),
        root.findViewById(ids[6]), root.findViewById(ids[7]), root.findViewById(ids[8])
    )

    /**
     * Used both for the stored config and for a loaded seat. A config with fewer than four slots
     * gets default slots for the missing rows.
     */
    private fun fill(config: BottomDrawerConfig) {
        binding.bottomDrawerEnabledSwitch.isChecked = config.enabled
        binding.bottomDrawerDisplayModeSpinner.setSelection(config.displayMode.ordinal)
        binding.bottomDrawerSizeSpinner.setSelection(config.sizeMode.ordinal)
        rows.forEachIndexed { index, row ->
            val slot = config.slots.getOrNull(index) ?: BottomDrawerSlotConfig()
            row.enabled.isChecked = slot.enabled
            row.path.setSelection(slot.buttonPath.ordinal)
            // An unknown icon name gives indexOf -1, which coerceAtLeast turns into 0, the AUTO
            // entry.
            row.icon.setSelection(icons.indexOf(slot.iconResName).coerceAtLeast(0))
            // The position spinner is reset to the row index, so a freshly filled form keeps the
            // slot order of the config.
            row.position.setSelection(index)
            row.title.setText(slot.title)
            row.webUrl.setText(slot.webUrl)
            fillActions(row.action, row.actionIds, slot.actionId)
            fillActions(row.longAction, row.longActionIds, slot.longActionId)
            updateLongHint(row)
        }
    }

    /** Slots are stored in the order of their chosen positions; a web-link slot runs WEB_LINK on click. */
    private fun collect(): BottomDrawerConfig {
        // Each row is paired with its chosen position and sorted by it; sortedBy is stable, so
        // rows with the same position keep row order. Example: positions 2, 0, 1, 3 for rows 1..4
        // store the slots as row 2, row 3, row 1, row 4.
        val slots = rows.map { row ->
            val path = BottomDrawerButtonPath.entries[row.path.selectedItemPosition]
            row.position.selectedItemPosition to BottomDrawerSlotConfig(
                enabled = row.enabled.isChecked,
                buttonPath = path,
                actionId = if (path == BottomDrawerButtonPath.WEB_LINK) BottomDrawerActionIds.WEB_LINK else selectedId(row.action, row.actionIds),
                longActionId = selectedId(row.longAction, row.longActionIds),
                iconResName = icons[row.icon.selectedItemPosition],
                webUrl = row.webUrl.text.toString().trim(),
                title = row.title.text.toString().trim()
            )
        }.sortedBy { it.first }.map { it.second }
        return BottomDrawerConfig(
            enabled = binding.bottomDrawerEnabledSwitch.isChecked,
            displayMode = BottomDrawerDisplayMode.entries[binding.bottomDrawerDisplayModeSpinner.selectedItemPosition],
            sizeMode = BottomDrawerSizeMode.entries[binding.bottomDrawerSizeSpinner.selectedItemPosition],
            slots = slots
        )
    }

    /**
     * Rebuilds both spinners of every row from the current filter, passing each spinner's current
     * id so the choice survives.
     */
    private fun refreshActionLists() {
        rows.forEach { row ->
            fillActions(row.action, row.actionIds, selectedId(row.action, row.actionIds))
            fillActions(row.longAction, row.longActionIds, selectedId(row.longAction, row.longActionIds))
        }
    }

    /** Actions of the chosen group matching the search, favourites first, plus the slot's current one. */
    private fun fillActions(spinner: Spinner, ids: MutableList<String>, selected: String) {
        // getOrElse falls back to ALL_GROUP when the group spinner has no valid selection.
        val group = groups.getOrElse(binding.bottomDrawerActionGroupSpinner.selectedItemPosition) { ALL_GROUP }
        val query = binding.bottomDrawerActionSearchInput.text.toString().trim()
        // A filter value of FAVORITES_GROUP keeps favourite actions of any group. The query
        // matches title or id ignoring case. sortedBy on a Boolean puts false first, so favourites
        // lead and the rest keep registry order.
        val shown = registry.all()
            .filter { group == ALL_GROUP || it.group == group || (group == FAVORITES_GROUP && registry.isFavorite(it.id)) }
            .filter { query.isEmpty() || it.title.contains(query, true) || it.id.contains(query, true) }
            .sortedBy { !registry.isFavorite(it.id) }
            .map { it.id }
        ids.clear()
        // A choice hidden by the filter is put at the front, so it stays selectable. Example:
        // selected X with shown [A, B] gives ids [X, A, B] and selection 0.
        if (selected !in shown) ids.add(selected)
        ids.addAll(shown)
        // Labels are built from the ids, with a star prefix for favourites, so labels and ids
        // share positions.
        spinner.adapter = adapter(ids.map { (if (registry.isFavorite(it)) "★ " else "") + registry.titleFor(it) })
        spinner.setSelection(ids.indexOf(selected))
    }

    /**
     * An invalid position (such as -1 for an empty spinner) gives BottomDrawerActionIds.NONE
     * instead of failing.
     */
    private fun selectedId(spinner: Spinner, ids: List<String>): String =
        ids.getOrNull(spinner.selectedItemPosition) ?: BottomDrawerActionIds.NONE

    private fun updateLongHint(row: SlotRow) {
        row.longHint.text = "Долгое нажатие: " + registry.titleFor(selectedId(row.longAction, row.longActionIds))
    }

    /**
     * The button of the current seat gets a dot after its label; the others show the plain label.
     */
    private fun updateSeatButtons() {
        seatButtons.forEachIndexed { index, button: Button ->
            button.text = "Место ${index + 1}" + if (index + 1 == seat) " ●" else ""
        }
    }

    /**
     * Every spinner in the dialog uses this plain string adapter with the standard dropdown
     * layout.
     */
    private fun adapter(items: List<String>) =
        ArrayAdapter(context, android.R.layout.simple_spinner_item, items).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

    /**
     * Wraps a no-argument action as a selection listener; clearing a selection does nothing.
     */
    private fun onSelected(action: () -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = action()
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    companion object {
        /**
         * Display labels also used as the filter keys that fillActions compares against.
         */
        private const val ALL_GROUP = "Все действия"
        private const val FAVORITES_GROUP = "Избранные"
    }
}
