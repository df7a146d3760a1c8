/*
 * Acts as a thin facade over NewsSupplyProfileStore. Each getter and setter forwards to the store
 * method of the same name, so defaults, fallback on unknown values and range clamping all happen
 * in the store. The one exception is getActiveProfileConfig, which turns the stored profile into
 * its fixed config through NewsSupplyProfiles.
 */
package com.almefen

import android.content.Context

class NewsSupplyManager(context: Context) {
    /**
     * Each manager builds its own store, but the store reads shared preferences by name, so
     * separate managers see the same saved values.
     */
    private val store = NewsSupplyProfileStore(context)

    fun getActiveProfileConfig(): DeliveryProfileConfig {
        // If the stored profile name is unreadable, the store falls back to OPERATIONAL, so this
        // returns the operational config.
        return NewsSupplyProfiles.byProfile(store.getSelectedProfile())
    }

    fun setActiveProfile(profile: DeliveryProfile) {
        store.setSelectedProfile(profile)
    }

    fun getNewsOpenMode(): NewsOpenMode = store.getNewsOpenMode()

    fun setNewsOpenMode(mode: NewsOpenMode) {
        store.setNewsOpenMode(mode)
    }

    fun getNewsViewMode(): NewsViewMode = store.getNewsViewMode()

    fun setNewsViewMode(mode: NewsViewMode) {
        store.setNewsViewMode(mode)
    }

    fun getTargetLanguage(): String = store.getTargetLanguage()

    fun setTargetLanguage(languageCode: String) {
        store.setTargetLanguage(languageCode)
    }

    fun getTranslationMode(): NewsTranslationMode = store.getTranslationMode()

    fun setTranslationMode(mode: NewsTranslationMode) {
        store.setTranslationMode(mode)
    }

    fun getScreenMode(): NewsScreenMode = store.getScreenMode()

    fun setScreenMode(mode: NewsScreenMode) {
        store.setScreenMode(mode)
    }

    fun getUiTheme(): NewsUiTheme = store.getUiTheme()

    fun setUiTheme(theme: NewsUiTheme) {
        store.setUiTheme(theme)
    }

    fun getFeedZoomButtonsMode(): NewsFeedZoomButtonsMode = store.getFeedZoomButtonsMode()

    fun setFeedZoomButtonsMode(mode: NewsFeedZoomButtonsMode) {
        store.setFeedZoomButtonsMode(mode)
    }

    fun getFeedDescriptionMaxLines(): Int = store.getFeedDescriptionMaxLines()

    /**
     * The store clamps this to 2..12, so a later read can differ from the value passed here.
     */
    fun setFeedDescriptionMaxLines(lines: Int) {
        store.setFeedDescriptionMaxLines(lines)
    }
}
