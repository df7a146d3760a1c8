/*
 * String constants naming every drawer action, each with a value equal to its constant name. The
 * registry gives each of these 29 ids a title and group, and the executor switches on them. The
 * executor handles NONE and WEB_LINK itself and sends the rest to handlers registered by id. A new
 * id therefore needs both a registry entry and a registered handler, or pressing it only shows the
 * not-connected message.
 */
package com.almefen

object BottomDrawerActionIds {
    // Browser
    const val BOOKMARKS_OPEN = "BOOKMARKS_OPEN"
    const val BOOKMARKS_ADD_CURRENT = "BOOKMARKS_ADD_CURRENT"
    const val HISTORY_OPEN_ALL = "HISTORY_OPEN_ALL"

    // App
    const val APP_SETTINGS_OPEN = "APP_SETTINGS_OPEN"
    const val APP_ANALYSIS_OPEN = "APP_ANALYSIS_OPEN"
    const val APP_TABS_OPEN = "APP_TABS_OPEN"
    const val APP_CONSTRUCTOR_OPEN = "APP_CONSTRUCTOR_OPEN"
    const val APP_NEWS_OPEN = "APP_NEWS_OPEN"
    const val APP_NOTES_OPEN = "APP_NOTES_OPEN"
    const val APP_FRAGMENTS_OPEN = "APP_FRAGMENTS_OPEN"
    const val APP_NETWORK_LOG_OPEN = "APP_NETWORK_LOG_OPEN"
    const val APP_ADVANCED_OPEN = "APP_ADVANCED_OPEN"
    const val APP_FILE_MANAGER_OPEN = "APP_FILE_MANAGER_OPEN"
    const val APP_SECURITY_OPEN = "APP_SECURITY_OPEN"
    const val APP_LOGS_OPEN = "APP_LOGS_OPEN"
    const val APP_HELP_OPEN = "APP_HELP_OPEN"
    const val APP_NEW_TAB_CREATE = "APP_NEW_TAB_CREATE"

    /**
     * The executor matches these two directly, so a handler registered under either is never
     * called.
     */
    const val WEB_LINK = "WEB_LINK"
    const val NONE = "NONE"
    /**
     * The remaining ids are actions inside specific screens and theme choices. The registry places
     * them under their own group labels rather than the app group.
     */
    const val APP_ANALYSIS_ENABLE_MONITORING = "APP_ANALYSIS_ENABLE_MONITORING"
    const val APP_NOTES_CREATE = "APP_NOTES_CREATE"
    const val APP_NOTES_FILE_MANAGER_OPEN = "APP_NOTES_FILE_MANAGER_OPEN"
    const val APP_NEWS_SOURCES_OPEN = "APP_NEWS_SOURCES_OPEN"
    const val APP_NEWS_SCOPES_OPEN = "APP_NEWS_SCOPES_OPEN"
    const val APP_NEWS_SETTINGS_OPEN = "APP_NEWS_SETTINGS_OPEN"
    const val APP_NEWS_HELP_OPEN = "APP_NEWS_HELP_OPEN"
    const val APP_THEME_DARK_GLASS = "APP_THEME_DARK_GLASS"
    const val APP_THEME_LIGHT_GLASS = "APP_THEME_LIGHT_GLASS"
    const val APP_THEME_BLACK_NIGHT = "APP_THEME_BLACK_NIGHT"
}
