/*
 * Holds a fixed catalog of drawer actions with Russian titles and group labels, plus a fixed set
 * of favorite ids. Callers list the catalog with all() and build the group list with groups(),
 * which puts a favorites label in front. They resolve display text with titleFor. No definition
 * carries the favorites label as its group, so membership in that group can only be found through
 * isFavorite or favoriteIds. Both collections are built once per instance and never change
 * afterwards.
 */
package com.almefen

class BottomDrawerActionRegistry {
    /**
     * Eleven ids shown under the leading favorites group. Each one also keeps its normal group in
     * actions, and every id here has a matching entry there.
     */
    private val favoriteIds = setOf(
        BottomDrawerActionIds.APP_CONSTRUCTOR_OPEN,
        BottomDrawerActionIds.APP_SETTINGS_OPEN,
        BottomDrawerActionIds.APP_ANALYSIS_OPEN,
        BottomDrawerActionIds.APP_ANALYSIS_ENABLE_MONITORING,
        BottomDrawerActionIds.BOOKMARKS_OPEN,
        BottomDrawerActionIds.HISTORY_OPEN_ALL,
        BottomDrawerActionIds.APP_NOTES_OPEN,
        BottomDrawerActionIds.APP_FRAGMENTS_OPEN,
        BottomDrawerActionIds.APP_NETWORK_LOG_OPEN,
        BottomDrawerActionIds.APP_NEWS_SETTINGS_OPEN,
        BottomDrawerActionIds.APP_THEME_BLACK_NIGHT
    )

    /**
     * Entry order is the order all() returns and the order in which groups() first meets each
     * label, so moving an entry can reorder the group list. Ids are unique here. If one appeared
     * twice, titleFor would return the first title.
     */
    private val actions = listOf(
        BottomDrawerActionDefinition(BottomDrawerActionIds.NONE, "Не назначено", "Общее"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.WEB_LINK, "Открыть веб-ссылку", "Веб кнопки"),

        // Browser
        BottomDrawerActionDefinition(BottomDrawerActionIds.BOOKMARKS_OPEN, "Открыть закладки", "Браузер"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.BOOKMARKS_ADD_CURRENT, "Добавить текущую страницу", "Браузер"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.HISTORY_OPEN_ALL, "Вся история", "Браузер"),

        // App
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_SETTINGS_OPEN, "Настройки приложения", "Приложение"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_ANALYSIS_OPEN, "Окно анализа", "Приложение"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_CONSTRUCTOR_OPEN, "Конструктор кнопок", "Приложение"),

        // 11 destination app actions
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_TABS_OPEN, "Вкладки", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NEWS_OPEN, "Новости", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NOTES_OPEN, "Заметки", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_FRAGMENTS_OPEN, "Фрагменты", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NETWORK_LOG_OPEN, "Журнал сети", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_ADVANCED_OPEN, "Расширенные настройки", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_FILE_MANAGER_OPEN, "Файловый менеджер", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_SECURITY_OPEN, "Безопасность", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_LOGS_OPEN, "Системные логи", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_HELP_OPEN, "Справка", "Архитектура приложения"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NEW_TAB_CREATE, "Создать вкладку", "Архитектура приложения"),

        // Deep analysis actions
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_ANALYSIS_ENABLE_MONITORING, "Анализ: включить мониторинг", "Анализ"),

        // Deep notes actions
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NOTES_CREATE, "Заметки: создать заметку", "Заметки"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NOTES_FILE_MANAGER_OPEN, "Заметки: управление файлами", "Заметки"),

        // Deep news actions
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NEWS_SOURCES_OPEN, "Новости: источники", "Новости"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NEWS_SCOPES_OPEN, "Новости: прицелы", "Новости"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NEWS_SETTINGS_OPEN, "Новости: настройки", "Новости"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_NEWS_HELP_OPEN, "Новости: инструкция", "Новости"),

        // UI themes
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_THEME_DARK_GLASS, "Тема: Dark Glass", "Стиль"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_THEME_LIGHT_GLASS, "Тема: Light Glass Classic", "Стиль"),
        BottomDrawerActionDefinition(BottomDrawerActionIds.APP_THEME_BLACK_NIGHT, "Тема: Полный черный", "Стиль")
    )

    /**
     * Returns the catalog list itself, not a copy. It is read-only through the List type.
     */
    fun all(): List<BottomDrawerActionDefinition> = actions

    fun groups(): List<String> {
        // distinct keeps first-seen order, so the result is ten labels. Избранные comes first,
        // then Общее, Веб кнопки, Браузер, Приложение, Архитектура приложения, Анализ, Заметки,
        // Новости and Стиль.
        return listOf("Избранные") + actions.map { it.group }.distinct()
    }

    /**
     * Set lookup. Any id outside the favorites set, including ids not in the catalog at all, gives
     * false.
     */
    fun isFavorite(actionId: String): Boolean = actionId in favoriteIds

    /**
     * Exposes the same set instance that isFavorite checks, typed as a read-only Set.
     */
    fun favoriteIds(): Set<String> = favoriteIds

    fun titleFor(actionId: String): String {
        // Linear scan over the catalog. An id with no entry gets the fallback title instead of
        // null or an exception.
        return actions.firstOrNull { it.id == actionId }?.title ?: "Неизвестно"
    }
}
