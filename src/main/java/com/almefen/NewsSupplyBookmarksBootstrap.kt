/*
 * Makes sure a bookmark list holds a fixed set of app entries, moving some older entries along the
 * way. ensureTree first builds a new list without the legacy folder, lifting four known bookmarks
 * out of that folder to the root. It then calls ensureFolder and ensureBookmark for each expected
 * item; both add an item only when no item with that id exists yet. Items already present are
 * never edited, so a user's own titles, links or parents for these ids are kept.
 */
package com.almefen

object NewsSupplyBookmarksBootstrap {
    /**
     * These ids are the only keys the ensure helpers match on, so changing one makes the next run
     * add a second, fresh item instead of finding the old one.
     */
    private const val NEWS_FOLDER_ID        = "news_supply_folder"
    private const val PROFILES_FOLDER_ID    = "news_profiles_folder"
    private const val SOURCES_FOLDER_ID     = "news_sources_folder"
    private const val HEALTH_FOLDER_ID      = "news_health_folder"
    private const val LOG_FOLDER_ID         = "news_log_folder"

    private const val ENTRY_ID              = "news_supply_entry"
    private const val PROFILE_OP_ID         = "news_profile_operational"
    private const val PROFILE_ECO_ID        = "news_profile_economy"
    private const val PROFILE_RES_ID        = "news_profile_research"
    private const val SOURCES_MANAGE_ID     = "news_sources_manage"
    private const val HEALTH_OPEN_ID        = "news_health_open"
    private const val LOG_OPEN_ID           = "news_log_open"

    private const val HELP_TOP_ID = "news_help_top"
    private const val SYSTEM_FOLDER_ID = "sys_root_folder"
    private const val LEGACY_REDOMAN_FOLDER_ID = "redoman_network_folder"
    private const val REDOMAN_HUMAN_ID = "redoman_human"
    private const val REDOMAN_MY_PAGE_ID = "redoman_my_page"
    private const val REDOMAN_DOWNLOAD_ID = "redoman_download_app"
    private const val REDOMAN_LOGIN_ID = "redoman_login"

    /**
     * Returns a new list built by toMutableList, so the caller's list is not changed here and the
     * caller has to keep the returned list.
     */
    fun ensureTree(all: MutableList<BookmarkItem>): MutableList<BookmarkItem> {
        // Only these four ids are moved to the root; any other child of the legacy folder keeps
        // its old parentId.
        val redomanIds = setOf(
            REDOMAN_HUMAN_ID,
            REDOMAN_MY_PAGE_ID,
            REDOMAN_DOWNLOAD_ID,
            REDOMAN_LOGIN_ID
        )
        // Drop the legacy folder and move its known bookmarks to the root
        val sanitized = all
            .asSequence()
            .filterNot { it.id == LEGACY_REDOMAN_FOLDER_ID && it.isFolder }
            .map { item ->
                if (!item.isFolder && item.id in redomanIds && item.parentId == LEGACY_REDOMAN_FOLDER_ID) {
                    // For example, an item with id redoman_login whose parent is
                    // redoman_network_folder ends up with parentId null, while the same id under
                    // another parent is left alone.
                    item.copy(parentId = null)
                } else {
                    item
                }
            }
            .toMutableList()

        // Moved bookmarks are already in sanitized, so these calls skip them and keep their
        // current title and url; only missing ones get these defaults.
        ensureBookmark(
            sanitized,
            id = REDOMAN_HUMAN_ID,
            title = "Человек",
            url = "http://portal.example/index.php",
            parentId = null
        )
        ensureBookmark(
            sanitized,
            id = REDOMAN_MY_PAGE_ID,
            title = "Моя страница",
            url = "http://portal.example/index.php/my-page",
            parentId = null
        )
        ensureBookmark(
            sanitized,
            id = REDOMAN_DOWNLOAD_ID,
            title = "Скачать приложение",
            url = "http://portal.example/index.php/2026-05-09-18-36-18",
            parentId = null
        )
        ensureBookmark(
            sanitized,
            id = REDOMAN_LOGIN_ID,
            title = "Вход",
            url = "http://portal.example/index.php/my-page",
            parentId = null
        )

        // Builds the chain root, then the system folder, then the news folder and its four
        // subfolders, each child naming its parent by id.
        ensureFolder(sanitized, SYSTEM_FOLDER_ID, "Система", parentId = null)
        ensureFolder(sanitized, NEWS_FOLDER_ID, "Поставки новостей", parentId = SYSTEM_FOLDER_ID)
        ensureFolder(sanitized, PROFILES_FOLDER_ID, "Профили", parentId = NEWS_FOLDER_ID)
        ensureFolder(sanitized, SOURCES_FOLDER_ID, "Источники", parentId = NEWS_FOLDER_ID)
        ensureFolder(sanitized, HEALTH_FOLDER_ID, "Здоровье каналов", parentId = NEWS_FOLDER_ID)
        ensureFolder(sanitized, LOG_FOLDER_ID, "Лог поставок", parentId = NEWS_FOLDER_ID)

        // This entry sits directly in the news folder next to the four subfolders.
        ensureBookmark(sanitized, ENTRY_ID, "Открыть управление поставками", "knopar://news-supply", NEWS_FOLDER_ID)

        // Profiles (each profile is a dedicated entry)
        ensureBookmark(sanitized, PROFILE_OP_ID, "Оперативный", "knopar://news-supply/profile/operational", PROFILES_FOLDER_ID)
        ensureBookmark(sanitized, PROFILE_ECO_ID, "Экономный", "knopar://news-supply/profile/economy", PROFILES_FOLDER_ID)
        ensureBookmark(sanitized, PROFILE_RES_ID, "Исследовательский", "knopar://news-supply/profile/research", PROFILES_FOLDER_ID)

        // Entries / pages
        ensureBookmark(sanitized, SOURCES_MANAGE_ID, "Управление источниками", "knopar://news-supply/sources", SOURCES_FOLDER_ID)
        ensureBookmark(sanitized, HEALTH_OPEN_ID, "Проверить здоровье каналов", "knopar://news-supply/health", HEALTH_FOLDER_ID)
        ensureBookmark(sanitized, LOG_OPEN_ID, "Журнал поставок", "knopar://news-supply/log", LOG_FOLDER_ID)

        // Standalone help (root)
        ensureBookmark(sanitized, HELP_TOP_ID, "Инструкция новости", "knopar://news-supply/help", null)

        return sanitized
    }

    private fun ensureFolder(
        items: MutableList<BookmarkItem>,
        id: String,
        title: String,
        parentId: String?
    ) {
        // Any item with this id blocks the insert, folder or not, so a plain bookmark with a
        // folder id stops that folder from being created.
        if (items.any { it.id == id }) return
        items.add(BookmarkItem(id = id, title = title, url = null, isFolder = true, parentId = parentId))
    }

    private fun ensureBookmark(
        items: MutableList<BookmarkItem>,
        id: String,
        title: String,
        url: String,
        parentId: String?
    ) {
        if (items.any { it.id == id }) return
        // Bookmarks always get a url, while ensureFolder stores null there.
        items.add(BookmarkItem(id = id, title = title, url = url, isFolder = false, parentId = parentId))
    }
}
