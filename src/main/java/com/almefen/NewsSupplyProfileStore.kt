/*
 * Saves the user's delivery and display settings as separate keys in shared preferences. Enums are
 * saved by constant name and read back with valueOf. Each enum getter returns a fixed default both
 * when the key is absent and when the saved name matches no current constant, because runCatching
 * absorbs the exception valueOf throws. The target language is stored and returned as given, with
 * no checking. The description line limit is clamped on write and again on read.
 */
package com.almefen

import android.content.Context

class NewsSupplyProfileStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getSelectedProfile(): DeliveryProfile {
        val raw = prefs.getString(KEY_SELECTED_PROFILE, DeliveryProfile.OPERATIONAL.name)
        // For example, a saved "FAST" makes valueOf throw and the result is OPERATIONAL. The elvis
        // covers a null that getString can return despite the default.
        return runCatching { DeliveryProfile.valueOf(raw ?: DeliveryProfile.OPERATIONAL.name) }
            .getOrDefault(DeliveryProfile.OPERATIONAL)
    }

    fun setSelectedProfile(profile: DeliveryProfile) {
        prefs.edit().putString(KEY_SELECTED_PROFILE, profile.name).apply()
    }

    fun getNewsOpenMode(): NewsOpenMode {
        val raw = prefs.getString(KEY_NEWS_OPEN_MODE, NewsOpenMode.AUTO_NEW_TAB.name)
        return runCatching { NewsOpenMode.valueOf(raw ?: NewsOpenMode.AUTO_NEW_TAB.name) }
            .getOrDefault(NewsOpenMode.AUTO_NEW_TAB)
    }

    fun setNewsOpenMode(mode: NewsOpenMode) {
        prefs.edit().putString(KEY_NEWS_OPEN_MODE, mode.name).apply()
    }

    fun getNewsViewMode(): NewsViewMode {
        val raw = prefs.getString(
            KEY_NEWS_VIEW_MODE,
            NewsViewMode.TITLE_IMAGE.name
        )
        return runCatching { NewsViewMode.valueOf(raw ?: NewsViewMode.TITLE_IMAGE.name) }
            .getOrDefault(NewsViewMode.TITLE_IMAGE)
    }

    fun setNewsViewMode(mode: NewsViewMode) {
        prefs.edit().putString(KEY_NEWS_VIEW_MODE, mode.name).apply()
    }

    fun getTargetLanguage(): String {
        // The elvis only matters if getString yields null; an absent key already returns "ru".
        return prefs.getString(KEY_TARGET_LANGUAGE, "ru") ?: "ru"
    }

    fun setTargetLanguage(languageCode: String) {
        // No validation is done, so an empty or unknown code is saved and returned as is.
        prefs.edit().putString(KEY_TARGET_LANGUAGE, languageCode).apply()
    }

    fun getTranslationMode(): NewsTranslationMode {
        val raw = prefs.getString(KEY_TRANSLATION_MODE, NewsTranslationMode.OFF.name)
        return runCatching { NewsTranslationMode.valueOf(raw ?: NewsTranslationMode.OFF.name) }
            .getOrDefault(NewsTranslationMode.OFF)
    }

    fun setTranslationMode(mode: NewsTranslationMode) {
        prefs.edit().putString(KEY_TRANSLATION_MODE, mode.name).apply()
    }

    fun getScreenMode(): NewsScreenMode {
        val raw = prefs.getString(KEY_SCREEN_MODE, NewsScreenMode.SHORT.name)
        return runCatching { NewsScreenMode.valueOf(raw ?: NewsScreenMode.SHORT.name) }
            .getOrDefault(NewsScreenMode.SHORT)
    }

    fun setScreenMode(mode: NewsScreenMode) {
        prefs.edit().putString(KEY_SCREEN_MODE, mode.name).apply()
    }

    fun getUiTheme(): NewsUiTheme {
        val raw = prefs.getString(KEY_UI_THEME, NewsUiTheme.DARK_GLASS.name)
        return runCatching { NewsUiTheme.valueOf(raw ?: NewsUiTheme.DARK_GLASS.name) }
            .getOrDefault(NewsUiTheme.DARK_GLASS)
    }

    fun setUiTheme(theme: NewsUiTheme) {
        prefs.edit().putString(KEY_UI_THEME, theme.name).apply()
    }

    fun getFeedZoomButtonsMode(): NewsFeedZoomButtonsMode {
        val raw = prefs.getString(KEY_FEED_ZOOM_MODE, NewsFeedZoomButtonsMode.FONT_SCALE.name)
        return runCatching { NewsFeedZoomButtonsMode.valueOf(raw ?: NewsFeedZoomButtonsMode.FONT_SCALE.name) }
            .getOrDefault(NewsFeedZoomButtonsMode.FONT_SCALE)
    }

    fun setFeedZoomButtonsMode(mode: NewsFeedZoomButtonsMode) {
        prefs.edit().putString(KEY_FEED_ZOOM_MODE, mode.name).apply()
    }

    fun getFeedDescriptionMaxLines(): Int {
        // Clamping on read also covers values written without the setter: a saved 20 reads as 12
        // and a saved 0 reads as 2.
        return prefs.getInt(KEY_FEED_DESCRIPTION_MAX_LINES, DEFAULT_FEED_DESCRIPTION_MAX_LINES)
            .coerceIn(MIN_FEED_DESCRIPTION_MAX_LINES, MAX_FEED_DESCRIPTION_MAX_LINES)
    }

    fun setFeedDescriptionMaxLines(lines: Int) {
        prefs.edit()
            .putInt(
                KEY_FEED_DESCRIPTION_MAX_LINES,
                lines.coerceIn(MIN_FEED_DESCRIPTION_MAX_LINES, MAX_FEED_DESCRIPTION_MAX_LINES)
            )
            .apply()
    }

    companion object {
        /**
         * This name is shared with NewsSupplyLogStore, so both classes write into one preferences
         * file.
         */
        private const val PREFS_NAME = "news_supply_prefs"
        private const val KEY_SELECTED_PROFILE = "selected_delivery_profile"
        private const val KEY_NEWS_OPEN_MODE = "news_open_mode"
        private const val KEY_NEWS_VIEW_MODE = "news_view_mode"
        private const val KEY_TARGET_LANGUAGE = "target_language"
        private const val KEY_TRANSLATION_MODE = "translation_mode"
        private const val KEY_SCREEN_MODE = "screen_mode"
        private const val KEY_UI_THEME = "ui_theme"
        private const val KEY_FEED_ZOOM_MODE = "feed_zoom_buttons_mode"
        private const val KEY_FEED_DESCRIPTION_MAX_LINES = "feed_description_max_lines"

        /**
         * These bounds are public, unlike the keys. Both the getter and setter use them, and the
         * default of 4 lies inside them.
         */
        const val MIN_FEED_DESCRIPTION_MAX_LINES = 2
        const val MAX_FEED_DESCRIPTION_MAX_LINES = 12
        const val DEFAULT_FEED_DESCRIPTION_MAX_LINES = 4
    }
}
