/*
 * Stores a BottomDrawerConfig as a JSON string in a private SharedPreferences file, with one main
 * entry and up to five numbered seat entries. save and saveSeat both use serialize, and load and
 * loadSeat both use parse, so the JSON field names stay in step. saveSeat also marks its seat as
 * the selected one, and selectedSeat reads that back. Every path clamps seat numbers to 1..5, and
 * parsing always produces exactly four slots.
 */
package com.almefen

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

class BottomDrawerConfigStore(context: Context) {

    private val prefs = context.getSharedPreferences("bottom_drawer_config", Context.MODE_PRIVATE)

    fun load(): BottomDrawerConfig {
        val raw = prefs.getString(KEY_JSON, null)
        // A missing or blank entry returns the built-in defaults rather than the data-class
        // defaults, which have no preset actions.
        if (raw.isNullOrBlank()) return defaultConfig()
        // Any exception while parsing, such as malformed JSON, also falls back to the defaults
        // instead of propagating.
        return runCatching { parse(raw) }.getOrElse { defaultConfig() }
    }

    fun save(config: BottomDrawerConfig) {
        prefs.edit().putString(KEY_JSON, serialize(config)).apply()
    }

    fun saveSeat(seat: Int, config: BottomDrawerConfig) {
        // Out-of-range seats are clamped, so 0 saves to seat 1 and 9 saves to seat 5, which keeps
        // both the key and the selected seat within 1..5.
        val normalizedSeat = seat.coerceIn(1, 5)
        prefs.edit()
            .putString(KEY_SEAT_PREFIX + normalizedSeat, serialize(config))
            .putInt(KEY_SELECTED_SEAT, normalizedSeat)
            .apply()
    }

    fun loadSeat(seat: Int): BottomDrawerConfig? {
        val normalizedSeat = seat.coerceIn(1, 5)
        // Unlike load, a missing seat returns null, and so does a parse failure, so callers can
        // tell an empty seat from a stored one.
        val raw = prefs.getString(KEY_SEAT_PREFIX + normalizedSeat, null) ?: return null
        return runCatching { parse(raw) }.getOrNull()
    }

    fun selectedSeat(): Int {
        // Returns seat 1 when no seat has been saved, and the clamp also covers stored values
        // outside 1..5.
        return prefs.getInt(KEY_SELECTED_SEAT, 1).coerceIn(1, 5)
    }

    /**
     * The first two slots come preset with action, long action and icon values, while slots 3 and
     * 4 keep the slot defaults apart from their titles.
     */
    private fun defaultConfig(): BottomDrawerConfig {
        return BottomDrawerConfig(
            enabled = false,
            displayMode = BottomDrawerDisplayMode.ALWAYS_VISIBLE,
            sizeMode = BottomDrawerSizeMode.MEDIUM,
            slots = listOf(
                BottomDrawerSlotConfig(
                    enabled = true,
                    buttonPath = BottomDrawerButtonPath.APP_ACTION,
                    actionId = BottomDrawerActionIds.BOOKMARKS_OPEN,
                    longActionId = BottomDrawerActionIds.BOOKMARKS_ADD_CURRENT,
                    iconResName = BottomDrawerIconNames.ROMAN_TECHNOLOGY_NOTEXT,
                    title = "Закладки"
                ),
                BottomDrawerSlotConfig(
                    enabled = true,
                    buttonPath = BottomDrawerButtonPath.APP_ACTION,
                    actionId = BottomDrawerActionIds.HISTORY_OPEN_ALL,
                    longActionId = BottomDrawerActionIds.APP_SETTINGS_OPEN,
                    iconResName = BottomDrawerIconNames.ROMAN_TECHNOLOGY_NOTEXT,
                    title = "История"
                ),
                BottomDrawerSlotConfig(title = "Кнопка 3"),
                BottomDrawerSlotConfig(title = "Кнопка 4")
            )
        )
    }

    private fun serialize(config: BottomDrawerConfig): String {
        val slotsJson = JSONArray()
        // Only the first four slots are written, so any extra slots in the config are dropped.
        config.slots.take(4).forEach { slot ->
            slotsJson.put(
                JSONObject()
                    .put("enabled", slot.enabled)
                    .put("buttonPath", slot.buttonPath.name)
                    .put("actionId", slot.actionId)
                    .put("longActionId", slot.longActionId)
                    .put("iconResName", slot.iconResName)
                    .put("webUrl", slot.webUrl)
                    .put("title", slot.title)
            )
        }
        // Enums are stored by name so that parse can map them back through fromName.
        return JSONObject()
            .put("enabled", config.enabled)
            .put("displayMode", config.displayMode.name)
            .put("sizeMode", config.sizeMode.name)
            .put("slots", slotsJson)
            .toString()
    }

    private fun parse(raw: String): BottomDrawerConfig {
        val root = JSONObject(raw)
        // A missing slots array is treated as empty, so every slot falls back to its defaults.
        val slotsJson: JSONArray = root.optJSONArray("slots") ?: JSONArray()
        val slots = ArrayList<BottomDrawerSlotConfig>(4)
        // This always builds four slots, because optJSONObject returns null past the end of a
        // shorter array. For example, a two-element array gives two parsed slots plus two default
        // slots numbered 3 and 4.
        for (index in 0 until 4) {
            val item = slotsJson.optJSONObject(index)
            slots.add(
                BottomDrawerSlotConfig(
                    enabled = item?.optBoolean("enabled") ?: false,
                    buttonPath = BottomDrawerButtonPath.fromName(item?.optString("buttonPath")),
                    actionId = item?.optString("actionId")?.ifBlank { BottomDrawerActionIds.NONE } ?: BottomDrawerActionIds.NONE,
                    longActionId = item?.optString("longActionId")?.ifBlank { BottomDrawerActionIds.NONE } ?: BottomDrawerActionIds.NONE,
                    iconResName = item?.optString("iconResName")?.ifBlank { BottomDrawerIconNames.AUTO } ?: BottomDrawerIconNames.AUTO,
                    webUrl = item?.optString("webUrl") ?: "",
                    title = item?.optString("title")?.ifBlank { "Кнопка ${index + 1}" } ?: "Кнопка ${index + 1}"
                )
            )
        }
        return BottomDrawerConfig(
            enabled = root.optBoolean("enabled", false),
            displayMode = BottomDrawerDisplayMode.fromName(root.optString("displayMode")),
            sizeMode = BottomDrawerSizeMode.fromName(root.optString("sizeMode")),
            slots = slots
        )
    }

    companion object {
        private const val KEY_JSON = "drawer_json"
        private const val KEY_SEAT_PREFIX = "drawer_seat_"
        private const val KEY_SELECTED_SEAT = "drawer_selected_seat"
    }
}
