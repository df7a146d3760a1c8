/*
 * Holds every news screen as plain functions that build dialogs from view bindings or from code.
 * Each entry point makes its own NewsSupplyManager and stores over the given Context, so every
 * dialog reads the persisted state when it opens. Control enters through tryHandleUrl or the
 * overlay's buttons and moves into nested dialogs. A child dialog calls an onChanged or reopen
 * lambda that restyles, redraws or rebuilds its parent. Feed refresh and the channel check run on
 * plain threads and post results back through mainHandler. Values shared between closures and
 * helper objects live in kotlin Ref holders.
 */
package com.almefen

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.almefen.databinding.DialogNewsSettingsOverlayBinding
import com.almefen.databinding.DialogNewsSupplyOverlayBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The news feature's screens: the feed overlay, its settings, help, channel health, the delivery
 * log, sources (with notes and categories) and scopes, plus the knopar://news-supply links.
 */
object NewsSupplyLauncher {
    /** A reader type in the quick help: what to recommend and which help cards to open. */
    data class HelpProfile(val recommendedTitle: String, val recommendedText: String, val openCards: Set<Int>)

    /**
     * Background threads hand their UI updates to the main thread through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * These four labels are both the menu items and the values refreshCards compares against, so
     * renaming one changes both.
     */
    private const val SORT_TITLE = "Название"
    private const val SORT_FAVORITE = "Избранные"
    private const val SORT_QUALITY = "Качество"
    private const val SORT_ACTIVITY = "Активность"
    /**
     * These are offered after the translation modes in the same picker. Their order fixes the
     * index arithmetic there.
     */
    private val LANGUAGES = listOf("ru", "en", "et", "de", "fr", "es")

    /**
     * Matching is exact after trimming spaces and trailing slashes, so the feed link with a
     * trailing slash still opens the overlay. Any other URL returns false, and the caller handles
     * it itself.
     */
    fun tryHandleUrl(context: Context, url: String, openInTargetTab: (String) -> Unit): Boolean {
        val manager = NewsSupplyManager(context)
        when (url.trim().trimEnd('/')) {
            "knopar://news-supply" -> openOverlayDialog(context, openInTargetTab)
            "knopar://news-supply/profile/operational" -> openWithProfile(context, manager, DeliveryProfile.OPERATIONAL, openInTargetTab)
            "knopar://news-supply/profile/economy" -> openWithProfile(context, manager, DeliveryProfile.ECONOMY, openInTargetTab)
            "knopar://news-supply/profile/research" -> openWithProfile(context, manager, DeliveryProfile.RESEARCH, openInTargetTab)
            "knopar://news-supply/sources" -> showSourcesDialog(context) {}
            "knopar://news-supply/health" -> showHealthDialog(context)
            "knopar://news-supply/log" -> showLogDialog(context)
            "knopar://news-supply/help" -> showQuickHelpDialog(context)
            else -> return false
        }
        // True tells the caller the link was consumed and a dialog was opened.
        return true
    }

    /**
     * The profile is stored before the overlay opens, so the overlay's first refresh already uses
     * it.
     */
    private fun openWithProfile(context: Context, manager: NewsSupplyManager, profile: DeliveryProfile, open: (String) -> Unit) {
        manager.setActiveProfile(profile)
        toast(context, "Профиль поставки: ${NewsSupplyProfiles.byProfile(profile).title}")
        openOverlayDialog(context, open)
    }

    // ---- feed overlay ----

    fun openOverlayDialog(context: Context, openInCurrentTab: (String) -> Unit): Dialog {
        // Each overlay builds its own stores and state rather than sharing them with other
        // dialogs.
        val b = DialogNewsSupplyOverlayBinding.inflate(LayoutInflater.from(context))
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(b.root)
        val manager = NewsSupplyManager(context)
        val sourcesStore = NewsSupplySourcesStore(context)
        val scopesStore = NewsSupplyScopesStore(context)
        val logStore = NewsSupplyLogStore(context)
        // These Ref cells are shared by the local functions, the refresh object and the fetch
        // callbacks. Items start empty, the scale starts at 1.0, and the line limit starts from
        // the stored setting.
        val latestItems = Ref.ObjectRef<List<NewsItem>>().apply { element = emptyList() }
        val feedTextScale = Ref.FloatRef().apply { element = 1.0f }
        val feedDescriptionMaxLines = Ref.IntRef().apply { element = manager.getFeedDescriptionMaxLines() }
        b.newsRecycler.layoutManager = LinearLayoutManager(context)
        // A tapped article replaces the overlay with the page in the current tab.
        val openArticle: (String) -> Unit = { url -> dialog.dismiss(); openInCurrentTab(url) }
        // refresh is a callable built over these same holders. Swipe, a profile change, closing
        // the settings and the first show all invoke it.
        val refresh = NewsOverlayRefresh(dialog, manager, sourcesStore, scopesStore, logStore, b.newsOverlayTitle,
            b.newsSwipeRefresh, context, latestItems, feedTextScale, feedDescriptionMaxLines, b.newsRecycler, openArticle)

        // Theme, scope, profile, zoom mode and screen mode are re-read on every call, so applyLook
        // is re-run after anything that changes them.
        fun applyLook() {
            val (bg, buttonBg, fg) = themeColors(manager.getUiTheme())
            b.root.setBackgroundColor(bg)
            listOf(b.newsOverlayTitle, b.newsOverlaySubtitle).forEach { it.setTextColor(fg) }
            listOf(b.newsProfileButton, b.newsSettingsButton, b.newsTextMinusButton, b.newsTextPlusButton,
                b.newsFeedZoomModeToggleButton).forEach { it.setBackgroundColor(buttonBg); it.setTextColor(fg) }
            val scope = activeScope(context, scopesStore, manager)
            b.newsOverlaySubtitle.text = "Прицел: ${scope.title}"
            b.newsProfileButton.text = "Профиль: ${manager.getActiveProfileConfig().title}"
            b.newsSettingsButton.text = "Настройки"
            b.newsTextMinusButton.text = "A−"
            b.newsTextPlusButton.text = "A+"
            b.newsFeedZoomModeToggleButton.text =
                if (manager.getFeedZoomButtonsMode() == NewsFeedZoomButtonsMode.FONT_SCALE) "A−/A+: шрифт" else "A−/A+: строки описания"
            // Any mode other than FULL uses 60% of the screen height, truncated. For example, 2000
            // px gives 1200 px.
            val height = if (manager.getScreenMode() == NewsScreenMode.FULL) ViewGroup.LayoutParams.MATCH_PARENT
            else (context.resources.displayMetrics.heightPixels * 0.6).toInt()
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }

        // In font mode each step moves the scale by 0.1 within 0.7–1.8. Starting from 1.0, eight
        // presses of A+ reach 1.8, and further presses stay there. In line mode the new count is
        // written to the manager and read back, so any limit the manager applies becomes the local
        // value.
        fun zoom(step: Int) {
            if (manager.getFeedZoomButtonsMode() == NewsFeedZoomButtonsMode.FONT_SCALE) {
                feedTextScale.element = (feedTextScale.element + 0.1f * step).coerceIn(0.7f, 1.8f)
            } else {
                manager.setFeedDescriptionMaxLines(feedDescriptionMaxLines.element + step)
                feedDescriptionMaxLines.element = manager.getFeedDescriptionMaxLines()
            }
            (b.newsRecycler.adapter as? NewsSupplyAdapter)?.apply {
                textScale = feedTextScale.element
                descriptionMaxLines = feedDescriptionMaxLines.element
                notifyDataSetChanged()
            }
        }

        b.newsSwipeRefresh.setOnRefreshListener { refresh() }
        b.newsTextMinusButton.setOnClickListener { zoom(-1) }
        b.newsTextPlusButton.setOnClickListener { zoom(1) }
        // The toggle only changes what A−/A+ act on. The current scale and line count are kept.
        b.newsFeedZoomModeToggleButton.setOnClickListener {
            manager.setFeedZoomButtonsMode(
                if (manager.getFeedZoomButtonsMode() == NewsFeedZoomButtonsMode.FONT_SCALE) NewsFeedZoomButtonsMode.DESCRIPTION_LINES
                else NewsFeedZoomButtonsMode.FONT_SCALE
            )
            applyLook()
        }
        b.newsProfileButton.setOnClickListener {
            // There is one menu entry per DeliveryProfile, so the picked index maps straight back
            // to configs[i].
            val configs = DeliveryProfile.values().map { NewsSupplyProfiles.byProfile(it) }
            pick(context, "Профиль поставки", configs.map {
                "${it.title}: каждые ${it.updateIntervalMin} мин, до ${it.maxItemsPerFetch} новостей, ${it.networkMode}"
            }) { i ->
                manager.setActiveProfile(configs[i].profile)
                applyLook()
                refresh()
            }
        }
        // Changes made in the settings take effect when the settings overlay is dismissed, through
        // its onChanged.
        b.newsSettingsButton.setOnClickListener { openSettingsOverlay(context, manager) { applyLook(); refresh() } }
        b.newsLeftExitZone.setOnClickListener { dialog.dismiss() }
        b.newsRightExitZone.setOnClickListener { dialog.dismiss() }
        // The dialog is shown first, then styled and given its first refresh.
        dialog.show()
        applyLook()
        refresh()
        return dialog
    }

    /** Loads the active profile's news for the active scope's enabled sources off the main thread. */
    fun refreshOverlay(
        dialog: Dialog, manager: NewsSupplyManager, sourcesStore: NewsSupplySourcesStore, scopesStore: NewsSupplyScopesStore,
        logStore: NewsSupplyLogStore, titleView: TextView, refreshLayout: SwipeRefreshLayout, context: Context,
        latestItems: Ref.ObjectRef<List<NewsItem>>, feedTextScale: Ref.FloatRef, feedDescriptionMaxLines: Ref.IntRef,
        recycler: RecyclerView, openInCurrentTab: (String) -> Unit
    ) {
        // Profile, scope and language are read here on the calling thread, and the worker uses
        // these captured values. Settings changed during a fetch therefore apply only from the
        // next refresh.
        val config = manager.getActiveProfileConfig()
        val allIds = NewsSupplyRepository.getAllSources(context).map { it.id }
        val scope = scopesStore.getActiveScope(allIds, manager)
        // The wanted set is the enabled sources intersected with the scope's own sources plus
        // those resolved from its categories. For example, enabled {a,b,c}, scope {a} and
        // categories giving {c,d} yield {a,c}.
        val wanted = sourcesStore.getEnabledSourceIds(allIds)
            .intersect(scope.sourceIds + sourcesStore.resolveSourceIdsForCategories(allIds, scope.categoryNames))
        val language = manager.getTargetLanguage()
        // The three callbacks get identical arguments and differ only in the outcome they handle.
        val onFetched = OverlayNewsFetchedCallback(latestItems, context, scopesStore, manager, feedTextScale, feedDescriptionMaxLines,
            recycler, openInCurrentTab, sourcesStore, logStore)
        val onEmpty = OverlayNewsEmptyCallback(latestItems, context, scopesStore, manager, feedTextScale, feedDescriptionMaxLines,
            recycler, openInCurrentTab, sourcesStore, logStore)
        val onFailed = OverlayNewsFailedCallback(latestItems, context, scopesStore, manager, feedTextScale, feedDescriptionMaxLines,
            recycler, openInCurrentTab, sourcesStore, logStore)
        // The title shows progress until the main-thread post below replaces it.
        titleView.text = "Новости · ${config.title} · обновление…"
        refreshLayout.isRefreshing = true
        logStore.append("REFRESH profile=${config.profile} scope=${scope.id} sources=${wanted.size}")
        Thread {
            // An empty set would mean "no filter" to the repository: a scope without enabled
            // sources fetches nothing.
            val result = runCatching {
                if (wanted.isEmpty()) emptyList()
                else NewsFeedTranslator.translateItems(
                    NewsSupplyRepository.fetchNewsForProfile(context, config.profile, config.maxItemsPerFetch, wanted),
                    scope.translationMode, language
                )
            }
            // The spinner is stopped even when the overlay has been closed. The list and title are
            // touched only while it is still showing.
            mainHandler.post {
                refreshLayout.isRefreshing = false
                if (!dialog.isShowing) return@post
                val items = result.getOrNull()
                when {
                    // Both failure and an empty result fall back to the preview news. Only failure
                    // also logs the exception message.
                    items == null -> {
                        logStore.append("REFRESH error=${result.exceptionOrNull()?.message}")
                        onFailed(NewsSupplyRepository.getPreviewNews())
                    }
                    items.isEmpty() -> onEmpty(NewsSupplyRepository.getPreviewNews())
                    else -> onFetched(items)
                }
                // The count is read after the callback has run, so it shows what was last stored
                // for this scope.
                titleView.text = "Новости · ${config.title} · статей: ${scopesStore.getLastArticlesCount(scope.id)}"
            }
        }.start()
    }

    /**
     * Every load installs a fresh adapter, taking the current scale and line limit from the Refs.
     * The second callback opens the source notes only for items that carry a source id.
     */
    fun applyNewsToRecycler(
        latestItems: Ref.ObjectRef<List<NewsItem>>, context: Context, scopesStore: NewsSupplyScopesStore,
        manager: NewsSupplyManager, feedTextScale: Ref.FloatRef, feedDescriptionMaxLines: Ref.IntRef,
        recycler: RecyclerView, openInCurrentTab: (String) -> Unit, sourcesStore: NewsSupplySourcesStore,
        logStore: NewsSupplyLogStore, items: List<NewsItem>
    ) {
        latestItems.element = items
        val scope = activeScope(context, scopesStore, manager)
        recycler.adapter = NewsSupplyAdapter(
            items,
            { item -> openInCurrentTab(item.url) },
            { item -> if (item.sourceId.isNotEmpty()) showSourceNoteEditorDialog(context, sourcesStore, item.sourceId, item.source) {} }
        ).apply {
            viewMode = scope.viewMode
            textScale = feedTextScale.element
            descriptionMaxLines = feedDescriptionMaxLines.element
        }
        // A snapshot of this load goes to the log, and the session's refresh count is bumped once
        // per applied load.
        logStore.appendFeedSnapshot(manager.getActiveProfileConfig().profile, scope.viewMode, scope.translationMode, items)
        logStore.incrementSessionRefreshCount()
        // Preview (fallback) items carry no source id and are not articles of the scope.
        scopesStore.setLastArticlesCount(scope.id, items.count { it.sourceId.isNotEmpty() })
    }

    // ---- settings overlay ----

    fun openSettingsOverlay(context: Context, manager: NewsSupplyManager, onChanged: () -> Unit): Dialog {
        // This overlay edits the same stores as the feed. Its caller reacts only through
        // onChanged, which fires on dismissal.
        val b = DialogNewsSettingsOverlayBinding.inflate(LayoutInflater.from(context))
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(b.root)
        val scopesStore = NewsSupplyScopesStore(context)
        val logStore = NewsSupplyLogStore(context)
        // A chosen view mode is saved both as the global setting and into the active scope, so the
        // feed, which reads the scope, uses it.
        val viewModeAccordion = NewsSettingsViewModeAccordionController(b.newsSettingsRootRow, b.newsSettingsLeftExitZone,
            b.newsSettingsRightExitZone, b.newsSettingsCenterScroll, b.newsSettingsViewModeButton, b.newsSettingsViewModeAccordion,
            b.newsSettingsViewModeTitleOnly, b.newsSettingsViewModeTitleDescription, b.newsSettingsViewModeTitleImage,
            b.newsSettingsViewModeTitleImageDescription
        ) { mode ->
            manager.setNewsViewMode(mode)
            updateActiveScope(context, scopesStore, manager) { it.copy(viewMode = mode) }
        }
        // The three actions open, in order, the summary, the log and the channel check.
        val healthAccordion = NewsSettingsHealthAccordionController(b.newsSettingsRootRow, b.newsSettingsLeftExitZone,
            b.newsSettingsRightExitZone, b.newsSettingsCenterScroll, b.newsSettingsHealthButton, b.newsSettingsHealthAccordion,
            b.newsSettingsHealthZaychikButton, b.newsSettingsHealthLogButton, b.newsSettingsHealthChannelsButton,
            { showSummary(context, manager, scopesStore, logStore) }, { showLogDialog(context) }, { showHealthDialog(context) })
        viewModeAccordion.bind(activeScope(context, scopesStore, manager).viewMode)
        healthAccordion.bind()

        // update re-reads every value, and each button handler calls it after saving a change.
        fun update() {
            val (bg, buttonBg, fg) = themeColors(manager.getUiTheme())
            b.root.setBackgroundColor(bg)
            listOf(b.newsSettingsTitle, b.newsSettingsSubtitle).forEach { it.setTextColor(fg) }
            viewModeAccordion.applyButtonStyle(buttonBg, fg)
            healthAccordion.applyButtonStyle(buttonBg, fg)
            listOf(b.newsSettingsThemeLightButton, b.newsSettingsThemeDarkButton, b.newsSettingsThemeBlackButton,
                b.newsSettingsScreenModeButton, b.newsSettingsLanguageButton, b.newsSettingsHelpButton,
                b.newsSettingsSourcesButton, b.newsSettingsConstructorButton
            ).forEach { it.setBackgroundColor(buttonBg); it.setTextColor(fg) }
            val scope = activeScope(context, scopesStore, manager)
            b.newsSettingsTitle.text = "Настройки новостей"
            b.newsSettingsSubtitle.text = "Профиль: ${manager.getActiveProfileConfig().title} · Прицел: ${scope.title} · Тема: ${manager.getUiTheme()}"
            b.newsSettingsViewModeButton.text = "Вид ленты"
            b.newsSettingsThemeLightButton.text = "Светлая"
            b.newsSettingsThemeDarkButton.text = "Тёмная"
            b.newsSettingsThemeBlackButton.text = "Ночная"
            b.newsSettingsScreenModeButton.text =
                if (manager.getScreenMode() == NewsScreenMode.FULL) "Экран: полный" else "Экран: короткий"
            b.newsSettingsLanguageButton.text =
                "Язык: ${manager.getTargetLanguage()} · Перевод: ${translationTitle(scope.translationMode)}"
            b.newsSettingsHelpButton.text = "Помощь"
            b.newsSettingsSourcesButton.text = "Источники"
            b.newsSettingsConstructorButton.text = "Конструктор прицелов"
            b.newsSettingsHealthButton.text = "Здоровье каналов"
            b.newsSettingsHealthChannelsButton.text = "Каналы"
            b.newsSettingsHealthLogButton.text = "Журнал"
            b.newsSettingsHealthZaychikButton.text = "Зайчик: сводка"
        }

        b.newsSettingsThemeLightButton.setOnClickListener { manager.setUiTheme(NewsUiTheme.LIGHT_GLASS_CLASSIC); update() }
        b.newsSettingsThemeDarkButton.setOnClickListener { manager.setUiTheme(NewsUiTheme.DARK_GLASS); update() }
        b.newsSettingsThemeBlackButton.setOnClickListener { manager.setUiTheme(NewsUiTheme.BLACK_NIGHT); update() }
        // The screen mode toggles between FULL and SHORT.
        b.newsSettingsScreenModeButton.setOnClickListener {
            manager.setScreenMode(if (manager.getScreenMode() == NewsScreenMode.FULL) NewsScreenMode.SHORT else NewsScreenMode.FULL)
            update()
        }
        b.newsSettingsLanguageButton.setOnClickListener {
            // Translation modes come first and languages after them in one list. There are three
            // modes, so index 2 picks the last mode, and index 4 picks LANGUAGES[1], "en". A
            // translation mode is also copied into the active scope, while the language is only
            // global.
            val modes = NewsTranslationMode.values()
            pick(context, "Язык и перевод", modes.map { "Перевод: ${translationTitle(it)}" } + LANGUAGES.map { "Язык: $it" }) { i ->
                if (i < modes.size) {
                    manager.setTranslationMode(modes[i])
                    updateActiveScope(context, scopesStore, manager) { it.copy(translationMode = modes[i]) }
                } else {
                    manager.setTargetLanguage(LANGUAGES[i - modes.size])
                }
                update()
            }
        }
        b.newsSettingsHelpButton.setOnClickListener { showQuickHelpDialog(context) }
        b.newsSettingsSourcesButton.setOnClickListener { showSourcesDialog(context) { update() } }
        b.newsSettingsConstructorButton.setOnClickListener { showScopesDialog(context) { update() } }
        b.newsSettingsLeftExitZone.setOnClickListener { dialog.dismiss() }
        b.newsSettingsRightExitZone.setOnClickListener { dialog.dismiss() }
        // onChanged fires on every dismissal, including the exit zones, whether or not anything
        // changed.
        dialog.setOnDismissListener { onChanged() }
        update()
        dialog.show()
        return dialog
    }

    /**
     * The summary is read at call time from the manager and the stores. A paused log adds a note
     * to the line count.
     */
    private fun showSummary(context: Context, manager: NewsSupplyManager, scopesStore: NewsSupplyScopesStore, logStore: NewsSupplyLogStore) {
        val config = manager.getActiveProfileConfig()
        val scope = activeScope(context, scopesStore, manager)
        message(context, "Сводка поставок",
            "Профиль: ${config.title} (каждые ${config.updateIntervalMin} мин, до ${config.maxItemsPerFetch} новостей, ${config.networkMode})\n" +
                "Прицел: ${scope.title}, статей: ${scopesStore.getLastArticlesCount(scope.id)}\n" +
                "Обновлений за сессию: ${logStore.getSessionRefreshCount()}\n" +
                "Строк журнала: ${logStore.getLogLineCount()}" + if (logStore.isPaused()) " (запись на паузе)" else "")
    }

    /** Checks the profile's enabled sources off the main thread; the worst channel comes first. */
    fun showHealthDialog(context: Context): AlertDialog {
        // The dialog opens with a placeholder and is filled in from the worker thread. Any failure
        // of the assessment gives an empty list, so the "no enabled sources" text also appears on
        // errors.
        val manager = NewsSupplyManager(context)
        val sourcesStore = NewsSupplySourcesStore(context)
        val logStore = NewsSupplyLogStore(context)
        val config = manager.getActiveProfileConfig()
        val enabled = sourcesStore.getEnabledSourceIds(NewsSupplyRepository.getAllSources(context).map { it.id })
        val dialog = message(context, "Здоровье каналов", "Проверка каналов (${config.title})…")
        Thread {
            val snapshots = runCatching {
                NewsSupplyRepository.assessSourcesHealth(context, config.profile, enabled, config.updateIntervalMin)
            }.getOrDefault(emptyList()).sortedWith(NewsSupplyLauncherHealthScoreComparator())
            snapshots.forEach {
                // Each checked source stores its status name and either its error or an OK count,
                // which the source cards show as their last check.
                sourcesStore.setLastCheck(it.source.id, it.health.status.name, it.lastError ?: "OK: ${it.itemsFetched} новостей")
                logStore.append("HEALTH ${it.source.id} score=${it.health.score} status=${it.health.status}")
            }
            val text = snapshots.joinToString("\n\n") {
                "${it.source.title}: ${it.health.status} (${it.health.score}/100), новостей: ${it.itemsFetched}" +
                    (it.lastError?.let { e -> "\nОшибка: $e" } ?: "") +
                    "\nПовтор через ${it.health.suggestedBackoffMin} мин"
            }.ifEmpty { "Нет включённых источников" }
            mainHandler.post { dialog.setMessage(text) }
        }.start()
        return dialog
    }

    /**
     * The title and text are captured when the dialog opens. Clear and pause act on the store and
     * close the dialog, so a reopen is needed to see the effect.
     */
    fun showLogDialog(context: Context): AlertDialog {
        val logStore = NewsSupplyLogStore(context)
        return AlertDialog.Builder(context)
            .setTitle("Журнал поставок (${logStore.getLogLineCount()} строк)")
            .setMessage(logStore.getLogText())
            .setPositiveButton("Закрыть", null)
            .setNegativeButton("Очистить") { _, _ -> logStore.clear() }
            .setNeutralButton(if (logStore.isPaused()) "Продолжить запись" else "Пауза") { _, _ -> logStore.setPaused(!logStore.isPaused()) }
            .show()
    }

    // ---- quick help ----

    fun showQuickHelpDialog(context: Context): AlertDialog {
        // Positions in this list are the card indices that HelpProfile.openCards refers to, 0
        // through 5.
        val topics = listOf(
            "Лента" to "Потяните вниз — обновление. Нажатие на карточку открывает статью в текущей вкладке, долгое — заметки об источнике. Боковые поля закрывают ленту.",
            "Профили поставки" to "Оперативный: два первых источника, каждые 15 мин. Экономный: один источник, 60 мин. Исследовательский: все источники, включая свои RSS.",
            "Вид и тема" to "Вид карточек, тема, экран, язык и перевод — в настройках. A−/A+ меняют шрифт или число строк описания (переключатель рядом).",
            "Источники и прицелы" to "Источники: поиск, категории, избранное, уровни, заметки, свои RSS и импорт JSON. Конструктор: прицелы — наборы источников и категорий со своим видом и переводом.",
            "Здоровье и журнал" to "Каналы проверяют источники (худшие сверху), журнал хранит последние 120 строк; его можно очистить или поставить на паузу.",
            "Ссылки knopar://" to "knopar://news-supply — лента; /profile/operational, /profile/economy, /profile/research; /sources, /health, /log, /help."
        )
        // A LinkedHashMap keeps insertion order, so spinner positions match values order, and
        // first() is the first profile put.
        val profiles = LinkedHashMap<String, HelpProfile>().apply {
            put("Новичок", HelpProfile("Для начала", "Профиль «Оперативный» и прицел «Быстрый»; потяните ленту вниз.", setOf(0)))
            put("Читатель", HelpProfile("Для чтения", "Вид «Заголовок + описание», шрифт кнопками A−/A+, тема в настройках.", setOf(0, 2)))
            put("Исследователь", HelpProfile("Для исследования", "Профиль «Исследовательский», свои RSS в источниках, прицел в конструкторе, проверка каналов.", setOf(1, 3, 4)))
        }
        val root = column(context)
        val spinner = Spinner(context)
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, profiles.keys.toList())
        val recommendedHeader = Button(context)
        val recommendedBody = TextView(context)
        root.addView(spinner)
        root.addView(recommendedHeader)
        root.addView(recommendedBody)
        // The header only toggles the recommendation text. applyHelpProfile makes it visible again
        // on each profile change.
        recommendedHeader.setOnClickListener {
            recommendedBody.visibility = if (recommendedBody.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Each header toggles its own body. The pairs are kept so applyHelpProfile can set every
        // body by index.
        val cards = topics.map { (title, body) ->
            val bodyView = TextView(context).apply { text = body }
            val header = button(context, title) { bodyView.visibility = if (bodyView.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
            root.addView(header)
            root.addView(bodyView)
            header to bodyView
        }
        // The first profile is applied before the listener is attached, so the dialog opens
        // already arranged.
        applyHelpProfile(root, cards, recommendedHeader, recommendedBody, profiles.values.first())
        spinner.onItemSelectedListener = QuickHelpProfileListener(profiles, root, cards, recommendedHeader, recommendedBody)
        return AlertDialog.Builder(context).setTitle("Инструкция: новости").setView(scroll(root))
            .setPositiveButton("Понятно", null).show()
    }

    /**
     * The recommendation is always shown. Card bodies open only when their index is in openCards
     * and close otherwise. For example, {0, 2} shows the first and third topics.
     */
    fun applyHelpProfile(
        root: LinearLayout, cards: List<Pair<Button, TextView>>, recommendedHeader: Button, recommendedBody: TextView, profile: HelpProfile
    ) {
        recommendedHeader.text = "★ ${profile.recommendedTitle}"
        recommendedBody.text = profile.recommendedText
        recommendedBody.visibility = View.VISIBLE
        cards.forEachIndexed { index, (_, body) -> body.visibility = if (index in profile.openCards) View.VISIBLE else View.GONE }
        root.requestLayout()
    }

    // ---- sources ----

    fun showSourcesDialog(context: Context, onChanged: () -> Unit): AlertDialog {
        // allSources is a mutable copy. reloadSources refills it in place, so every redraw object
        // that holds it sees the new list.
        val store = NewsSupplySourcesStore(context)
        val logStore = NewsSupplyLogStore(context)
        val manager = NewsSupplyManager(context)
        val allSources: MutableList<NewsSource> = ArrayList(NewsSupplyRepository.getAllSources(context))
        // The scope's sources are read once, so the in-scope marks stay fixed while this dialog is
        // open.
        val selectedIds = activeScope(context, NewsSupplyScopesStore(context), manager).sourceIds
        // An empty category means no category filter.
        val currentCategory = Ref.ObjectRef<String>().apply { element = "" }
        val currentSort = Ref.ObjectRef<String>().apply { element = SORT_TITLE }
        val root = column(context)
        val searchInput = input(context, "Поиск по названию или адресу")
        val listContainer = column(context)
        val redraw = SourcesDialogRedraw(store, allSources, listContainer, searchInput, currentCategory, currentSort, context, selectedIds, logStore)
        val redrawAfterChange = SourcesDialogRedrawAfterChange(store, allSources, listContainer, searchInput, currentCategory, currentSort, context, selectedIds, logStore)
        // These are lateinit because each button's own click handler rewrites its text.
        lateinit var categoryButton: Button
        lateinit var sortButton: Button
        categoryButton = button(context, "Категория: все") {
            val titles = listOf("Все") + store.getCategories()
            pick(context, "Категория", titles) { i ->
                currentCategory.element = if (i == 0) "" else titles[i]
                categoryButton.text = "Категория: ${titles[i].lowercase()}"
                redraw()
            }
        }
        sortButton = button(context, "Сортировка: $SORT_TITLE") {
            val sorts = listOf(SORT_TITLE, SORT_FAVORITE, SORT_QUALITY, SORT_ACTIVITY)
            pick(context, "Сортировка", sorts) { i ->
                currentSort.element = sorts[i]
                sortButton.text = "Сортировка: ${sorts[i]}"
                redraw()
            }
        }
        root.addView(searchInput)
        root.addView(row(context, categoryButton, sortButton))
        root.addView(row(context,
            button(context, "Добавить RSS") {
                val title = input(context, "Название")
                val url = input(context, "Адрес RSS (http/https)")
                val category = input(context, "Категория", "Мои сайты")
                form(context, "Свой источник", listOf(title, url, category)) {
                    // A false result covers a missing title, a non-http(s) address or a repeated
                    // address, as the toast lists.
                    if (store.addCustomSource(title.text.toString(), url.text.toString(), category.text.toString())) {
                        logStore.append("SOURCE added ${url.text.toString().trim()}")
                        reloadSources(context, allSources)
                        redrawAfterChange()
                    } else {
                        toast(context, "Не добавлено: нужны название и адрес http(s), без повтора адреса")
                    }
                }
            },
            button(context, "Импорт JSON") {
                val json = input(context, "[{\"title\": \"…\", \"url\": \"https://…\", \"category\": \"…\"}]")
                form(context, "Импорт источников", listOf(json)) {
                    // The import reports its ok and failed counts. The list is reloaded even when
                    // nothing was imported.
                    val (ok, fail) = store.importSourcesJson(json.text.toString())
                    logStore.append("SOURCE import ok=$ok fail=$fail")
                    toast(context, "Импортировано: $ok, ошибок: $fail")
                    reloadSources(context, allSources)
                    redrawAfterChange()
                }
            },
            button(context, "Категории") { showCategoriesDialog(context) { redrawAfterChange() } }
        ))
        root.addView(listContainer)
        // Every text change redraws the list with the current query.
        searchInput.addTextChangedListener(SourcesSearchWatcher(store, allSources, listContainer, searchInput, currentCategory, currentSort, context, selectedIds, logStore))
        redraw()
        return AlertDialog.Builder(context).setTitle("Источники").setView(scroll(root))
            .setPositiveButton("Готово", null)
            .setOnDismissListener { onChanged() }
            .show()
    }

    /**
     * The list is refilled in place only when it is mutable. The dialog always passes the
     * ArrayList it built.
     */
    private fun reloadSources(context: Context, allSources: List<NewsSource>) {
        (allSources as? MutableList<NewsSource>)?.apply {
            clear()
            addAll(NewsSupplyRepository.getAllSources(context))
        }
    }

    /**
     * Sources are filtered by the query, matched without regard to case on title or RSS address,
     * then by category name, also without regard to case, then sorted. Favorites, quality and
     * activity sort descending, and the sort is stable, so ties keep their order. Any other sort
     * value sorts by lowercased title.
     */
    fun refreshCards(
        store: NewsSupplySourcesStore, allSources: List<NewsSource>, listContainer: LinearLayout, searchInput: EditText,
        currentCategory: Ref.ObjectRef<String>, currentSort: Ref.ObjectRef<String>, context: Context,
        selectedIds: Set<String>, logStore: NewsSupplyLogStore
    ) {
        val query = searchInput.text.toString().trim()
        // The redraw object gets the same arguments, so a card action rebuilds the list with the
        // current query, category and sort.
        val redraw = NewsSupplyLauncherRefreshCards(store, allSources, listContainer, searchInput, currentCategory, currentSort, context, selectedIds, logStore)
        val enabled = store.getEnabledSourceIds(allSources.map { it.id })
        val customIds = store.getCustomSources().map { it.id }.toSet()
        val shown = allSources
            .filter { query.isEmpty() || it.title.contains(query, true) || it.rssUrl.contains(query, true) }
            .filter { currentCategory.element.isEmpty() || store.getSourceCategory(it.id).equals(currentCategory.element, true) }
            .let { list ->
                when (currentSort.element) {
                    SORT_FAVORITE -> list.sortedByDescending { store.getSourceMeta(it.id).isFavorite }
                    SORT_QUALITY -> list.sortedByDescending { store.getSourceMeta(it.id).qualityLevel }
                    SORT_ACTIVITY -> list.sortedByDescending { store.getSourceMeta(it.id).activityLevel }
                    else -> list.sortedBy { it.title.lowercase() }
                }
            }
        // The whole list is rebuilt on each call rather than patched.
        listContainer.removeAllViews()
        if (shown.isEmpty()) listContainer.addView(TextView(context).apply { text = "Ничего не найдено" })
        shown.forEach { source ->
            listContainer.addView(sourceCard(context, store, logStore, source, source.id in enabled, source.id in selectedIds,
                source.id in customIds, allSources, redraw))
        }
    }

    private fun sourceCard(
        context: Context, store: NewsSupplySourcesStore, logStore: NewsSupplyLogStore, source: NewsSource, isEnabled: Boolean,
        inScope: Boolean, isCustom: Boolean, allSources: List<NewsSource>, redraw: () -> Unit
    ): View {
        // Meta and notes are read once per card. After a change, the card shows new values only
        // after a redraw.
        val meta = store.getSourceMeta(source.id)
        val notes = store.getSourceNotes(source.id)
        val card = column(context).apply { setPadding(0, dp(context, 8), 0, dp(context, 8)) }
        card.addView(TextView(context).apply {
            text = (if (meta.isFavorite) "★ " else "") + source.title + (if (inScope) "  ◎ в прицеле" else "")
            textSize = 16f
        })
        card.addView(TextView(context).apply {
            text = "${source.rssUrl}\nКатегория: ${store.getSourceCategory(source.id)}\n" +
                "Активность ${meta.activityLevel}/5 · Качество ${meta.qualityLevel}/5 · Статус: ${meta.lastStatus} (${meta.lastReason})\n" +
                "Заметок: ${notes.size}" + (notes.firstOrNull()?.let { " · последняя: ${it.text}" } ?: "")
        })
        // Toggling saves and logs at once without a redraw, since the box already shows the new
        // state.
        val enabledBox = CheckBox(context).apply {
            text = "Включён"
            isChecked = isEnabled
            setOnCheckedChangeListener { _, on ->
                store.setSourceEnabled(source.id, on)
                logStore.append("SOURCE ${source.id} enabled=$on")
            }
        }
        card.addView(row(context, enabledBox,
            button(context, if (meta.isFavorite) "★" else "☆") { store.setFavorite(source.id, !meta.isFavorite); redraw() },
            button(context, "Уровни") {
                val activity = input(context, "Активность 1–5", meta.activityLevel.toString())
                val quality = input(context, "Качество 1–5", meta.qualityLevel.toString())
                form(context, "Уровни: ${source.title}", listOf(activity, quality)) {
                    // Input that is not a number keeps the previous level. No 1–5 bound is applied
                    // here.
                    store.setSourceLevels(source.id, activity.text.toString().toIntOrNull() ?: meta.activityLevel,
                        quality.text.toString().toIntOrNull() ?: meta.qualityLevel)
                    redraw()
                }
            }))
        val actions = mutableListOf<View>(
            button(context, "Заметки") { showSourceNoteEditorDialog(context, store, source.id, source.title, redraw) },
            button(context, "Категория") {
                // Picker entries are indented two spaces per tree depth. The picked index maps to
                // rows[i].
                val rows = categoryRows(store, NewsSupplyLauncherCategoryOrderComparator())
                pick(context, "Категория: ${source.title}", rows.map { (c, depth) -> "  ".repeat(depth) + c.title }) { i ->
                    store.setSourceCategoryId(source.id, rows[i].first.id)
                    redraw()
                }
            })
        // Only custom sources get edit and delete actions.
        if (isCustom) {
            actions += button(context, "Изменить") {
                val title = input(context, "Название", source.title)
                val url = input(context, "Адрес RSS", source.rssUrl)
                val category = input(context, "Категория", store.getSourceCategory(source.id))
                form(context, "Изменить источник", listOf(title, url, category)) {
                    if (store.updateCustomSource(source.id, title.text.toString(), url.text.toString(), category.text.toString())) {
                        reloadSources(context, allSources)
                        redraw()
                    } else {
                        toast(context, "Не сохранено: нужны название и адрес http(s)")
                    }
                }
            }
            actions += button(context, "Удалить") {
                AlertDialog.Builder(context).setTitle("Удалить «${source.title}»?")
                    .setPositiveButton("Удалить") { _, _ ->
                        if (store.deleteCustomSource(source.id)) {
                            logStore.append("SOURCE deleted ${source.id}")
                            reloadSources(context, allSources)
                            redraw()
                        }
                    }
                    .setNegativeButton("Отмена", null).show()
            }
        }
        card.addView(row(context, *actions.toTypedArray()))
        return card
    }

    /**
     * Existing notes are listed with their date above the input. The length filter stops typing at
     * MAX_NOTE_LENGTH, so the counter can reach the limit but never exceed it.
     */
    fun showSourceNoteEditorDialog(context: Context, store: NewsSupplySourcesStore, sourceId: String, sourceTitle: String, onSaved: () -> Unit): AlertDialog {
        val maxLen = NewsSupplySourcesStore.MAX_NOTE_LENGTH
        val format = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
        val box = column(context)
        box.addView(TextView(context).apply {
            text = store.getSourceNotes(sourceId).joinToString("\n") { "${format.format(Date(it.createdAtMs))} — ${it.text}" }
                .ifEmpty { "Заметок пока нет" }
        })
        val input = input(context, "Заметка об источнике").apply { filters = arrayOf(InputFilter.LengthFilter(maxLen)) }
        val counter = TextView(context)
        input.addTextChangedListener(SourceNoteEditorWatcher(counter, input, maxLen))
        // The counter is filled once before any typing, showing 0 out of the maximum.
        refreshNoteCounter(counter, input, maxLen)
        box.addView(input)
        box.addView(counter)
        return AlertDialog.Builder(context).setTitle("Заметки: $sourceTitle").setView(scroll(box))
            .setPositiveButton("Сохранить") { _, _ ->
                if (store.addSourceNote(sourceId, input.text.toString())) onSaved() else toast(context, "Пустая заметка не сохранена")
            }
            .setNegativeButton("Закрыть", null)
            .show()
    }

    /**
     * The counter turns red exactly at the limit. For example, with maxLen 200, 200 characters
     * show "200 / 200" in red.
     */
    fun refreshNoteCounter(counter: TextView, input: EditText, maxLen: Int) {
        val length = input.text.length
        counter.text = "$length / $maxLen"
        counter.setTextColor(if (length >= maxLen) Color.RED else Color.GRAY)
    }

    // ---- categories ----

    /** The category tree in walk order with each node's depth; siblings ordered by [comparator]. */
    private fun categoryRows(store: NewsSupplySourcesStore, comparator: Comparator<SourceCategory>): List<Pair<SourceCategory, Int>> {
        // Categories are grouped by parentId, and root categories have a null parent. The walk is
        // depth-first with each parent before its children. For example, root A with child B, plus
        // root C, gives (A,0), (B,1), (C,0). A category whose parent id is absent is never
        // reached.
        val byParent = store.getCategoryTree().groupBy { it.parentId }
        val out = mutableListOf<Pair<SourceCategory, Int>>()
        fun walk(parentId: String?, depth: Int) {
            byParent[parentId].orEmpty().sortedWith(comparator).forEach { out += it to depth; walk(it.id, depth + 1) }
        }
        walk(null, 0)
        return out
    }

    /**
     * The dialog never patches itself. reopen dismisses it, calls onChanged and opens a fresh one.
     * dialog is assigned before any click can fire.
     */
    fun showCategoriesDialog(context: Context, onChanged: () -> Unit): AlertDialog {
        val store = NewsSupplySourcesStore(context)
        val box = column(context)
        lateinit var dialog: AlertDialog
        val reopen = { dialog.dismiss(); onChanged(); showCategoriesDialog(context, onChanged); Unit }
        fun create(parentId: String?) {
            val name = input(context, "Название категории")
            form(context, "Новая категория", listOf(name)) {
                // A null result means the name already exists, so the toast says so and nothing
                // reopens.
                if (store.createCategory(name.text.toString(), parentId) != null) reopen() else toast(context, "Такая категория уже есть")
            }
        }
        box.addView(row(context,
            button(context, "Создать") { create(null) },
            button(context, "Экспорт карты") {
                // The map is prefilled into an editable field. Copy takes the field's current
                // text, including any edits.
                val json = input(context, "", store.exportCategoriesMapJson())
                form(context, "Карта категорий", listOf(json), "Копировать") {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("knopar_category_map", json.text))
                    toast(context, "Карта категорий скопирована")
                }
            },
            button(context, "Импорт карты") {
                val json = input(context, "JSON карты категорий")
                val importBox = column(context).apply { addView(json) }
                // Merge and replace call different store imports. Both show the result message,
                // and both reopen only on success.
                AlertDialog.Builder(context).setTitle("Импорт карты категорий").setView(importBox)
                    .setPositiveButton("Объединить") { _, _ -> showImportResult(context, store.importCategoriesMapMerge(json.text.toString()), reopen) }
                    .setNeutralButton("Заменить") { _, _ -> showImportResult(context, store.importCategoriesMapReplaceUser(json.text.toString()), reopen) }
                    .setNegativeButton("Отмена", null).show()
            }))
        // Labels are indented four spaces per depth, and system categories are marked.
        val rows = categoryRows(store, CategoryTreeOrderComparator())
        rows.forEach { (category, depth) ->
            box.addView(button(context, "    ".repeat(depth) + category.title + if (category.isSystem) " (системная)" else "") {
                pick(context, category.title, listOf("Подкатегория", "Переименовать", "Переместить", "Выше", "Ниже", "Удалить")) { i ->
                    when (i) {
                        0 -> create(category.id)
                        1 -> {
                            val name = input(context, "Новое название", category.title)
                            form(context, "Переименовать", listOf(name)) {
                                if (store.renameCategory(category.id, name.text.toString())) reopen() else toast(context, "Имя занято")
                            }
                        }
                        // isUnder follows parent links through byId and is true for the category
                        // itself and its descendants. Those are excluded as targets, so a category
                        // cannot be moved into its own subtree. The null target stands for the
                        // root.
                        2 -> {
                            val byId = rows.associate { it.first.id to it.first }
                            fun isUnder(c: SourceCategory): Boolean =
                                c.id == category.id || (c.parentId?.let { p -> byId[p]?.let { isUnder(it) } } ?: false)
                            val targets = listOf<SourceCategory?>(null) + categoryRows(store, MoveCategoryOrderComparator())
                                .map { it.first }.filterNot { isUnder(it) }
                            pick(context, "Переместить «${category.title}» в", targets.map { it?.title ?: "(корень)" }) { t ->
                                if (store.moveCategoryToParent(category.id, targets[t]?.id)) reopen() else toast(context, "Системную категорию не переместить")
                            }
                        }
                        // Index 3 moves the category up by one and index 4 moves it down by one.
                        3, 4 -> if (store.moveCategory(category.id, if (i == 3) -1 else 1)) reopen() else toast(context, "Не перемещено")
                        else -> AlertDialog.Builder(context).setTitle("Удалить «${category.title}» и подкатегории?")
                            .setPositiveButton("Удалить") { _, _ ->
                                if (store.deleteCategory(category.id)) reopen() else toast(context, "Системную категорию не удалить")
                            }
                            .setNegativeButton("Отмена", null).show()
                    }
                }
            })
        }
        // The field is assigned here so the reopen lambda can dismiss this instance.
        dialog = AlertDialog.Builder(context).setTitle("Категории").setView(scroll(box)).setPositiveButton("Закрыть", null).show()
        return dialog
    }

    /**
     * The message always shows, and the dialog is rebuilt only when the import succeeded.
     */
    private fun showImportResult(context: Context, result: CategoryMapImportResult, reopen: () -> Unit) {
        toast(context, result.message)
        if (result.ok) reopen()
    }

    // ---- scopes ----

    fun showScopesDialog(context: Context, onChanged: () -> Unit): AlertDialog {
        // Scopes are rebuilt on every reopen. The active one gets a filled mark and each shows its
        // last stored article count.
        val manager = NewsSupplyManager(context)
        val store = NewsSupplyScopesStore(context)
        val allIds = NewsSupplyRepository.getAllSources(context).map { it.id }
        val active = store.getActiveScope(allIds, manager)
        val scopes = store.getScopes(allIds, manager)
        val box = column(context)
        lateinit var dialog: AlertDialog
        val reopen = { dialog.dismiss(); onChanged(); showScopesDialog(context, onChanged); Unit }
        scopes.forEach { scope ->
            val mark = if (scope.id == active.id) "● " else "○ "
            box.addView(button(context, "$mark${scope.title} · статей: ${store.getLastArticlesCount(scope.id)}") {
                pick(context, scope.title, listOf("Сделать активным", "Изменить", "Удалить")) { i ->
                    when (i) {
                        // Making a scope active only stores its id. The feed uses it on its next
                        // refresh.
                        0 -> { store.setActiveScopeId(scope.id); reopen() }
                        1 -> editScope(context, scope, store, manager, allIds, reopen)
                        else -> if (store.deleteScope(scope.id, allIds, manager)) reopen() else toast(context, "Последний прицел удалить нельзя")
                    }
                }
            })
        }
        // The chosen scope goes to createScope as the template. A blank name shows a toast and
        // creates nothing.
        box.addView(button(context, "Создать из шаблона") {
            pick(context, "Шаблон", scopes.map { it.title }) { i ->
                val name = input(context, "Название прицела")
                form(context, "Новый прицел", listOf(name)) {
                    if (name.text.isBlank()) toast(context, "Нужно название")
                    else { store.createScope(name.text.toString(), scopes[i], allIds, manager); reopen() }
                }
            }
        })
        dialog = AlertDialog.Builder(context).setTitle("Конструктор прицелов").setView(scroll(box))
            .setPositiveButton("Закрыть", null).show()
        return dialog
    }

    /**
     * Source boxes carry the source id in their tag, while category boxes are identified by their
     * title text. The save step reads these back.
     */
    private fun editScope(
        context: Context, scope: NewsFeedScope, store: NewsSupplyScopesStore, manager: NewsSupplyManager, allIds: List<String>, onSaved: () -> Unit
    ) {
        val sourcesStore = NewsSupplySourcesStore(context)
        val box = column(context)
        val name = input(context, "Название", scope.title)
        box.addView(name)
        box.addView(TextView(context).apply { text = "Источники" })
        val sourceBoxes = NewsSupplyRepository.getAllSources(context).map { source ->
            CheckBox(context).apply { text = source.title; isChecked = source.id in scope.sourceIds; tag = source.id; box.addView(this) }
        }
        box.addView(TextView(context).apply { text = "Категории" })
        val categoryBoxes = sourcesStore.getCategories().map { title ->
            CheckBox(context).apply { text = title; isChecked = title in scope.categoryNames; box.addView(this) }
        }
        // Each radio button gets a generated id and its enum value as tag. The button whose tag
        // equals the current value is checked. Every enum value is added, so that button is always
        // found.
        fun <T : Enum<T>> radios(values: Array<T>, current: T, label: (T) -> String): RadioGroup = RadioGroup(context).apply {
            values.forEach { v -> addView(RadioButton(context).apply { text = label(v); id = View.generateViewId(); tag = v }) }
            check((0 until childCount).map { getChildAt(it) }.first { it.tag == current }.id)
            box.addView(this)
        }
        box.addView(TextView(context).apply { text = "Вид ленты" })
        val viewModes = radios(NewsViewMode.values(), scope.viewMode) { it.name }
        box.addView(TextView(context).apply { text = "Перевод" })
        val translations = radios(NewsTranslationMode.values(), scope.translationMode) { translationTitle(it) }
        // The title is trimmed, and a blank title keeps the old one. Mode and translation come
        // from the checked radios' tags.
        AlertDialog.Builder(context).setTitle("Прицел: ${scope.title}").setView(scroll(box))
            .setPositiveButton("Сохранить") { _, _ ->
                store.saveScope(scope.copy(
                    title = name.text.toString().trim().ifBlank { scope.title },
                    sourceIds = sourceBoxes.filter { it.isChecked }.map { it.tag as String }.toSet(),
                    categoryNames = categoryBoxes.filter { it.isChecked }.map { it.text.toString() }.toSet(),
                    viewMode = viewModes.findViewById<View>(viewModes.checkedRadioButtonId).tag as NewsViewMode,
                    translationMode = translations.findViewById<View>(translations.checkedRadioButtonId).tag as NewsTranslationMode
                ), allIds, manager)
                onSaved()
            }
            .setNegativeButton("Отмена", null).show()
    }

    // ---- small shared parts ----

    private fun activeScope(context: Context, scopesStore: NewsSupplyScopesStore, manager: NewsSupplyManager): NewsFeedScope =
        scopesStore.getActiveScope(NewsSupplyRepository.getAllSources(context).map { it.id }, manager)

    /**
     * The active scope is read, passed through change and saved with the full source id list, so a
     * single field can be edited in place.
     */
    private fun updateActiveScope(context: Context, scopesStore: NewsSupplyScopesStore, manager: NewsSupplyManager, change: (NewsFeedScope) -> NewsFeedScope) {
        val allIds = NewsSupplyRepository.getAllSources(context).map { it.id }
        scopesStore.saveScope(change(scopesStore.getActiveScope(allIds, manager)), allIds, manager)
    }

    private fun translationTitle(mode: NewsTranslationMode): String = when (mode) {
        NewsTranslationMode.OFF -> "выкл"
        NewsTranslationMode.GOOGLE_TRANSLATE -> "Google"
        NewsTranslationMode.LOCAL_SOI -> "локальный (SOI)"
    }

    /** Background, button and text colours of a news theme. */
    private fun themeColors(theme: NewsUiTheme): Triple<Int, Int, Int> = when (theme) {
        NewsUiTheme.DARK_GLASS -> Triple(0xEE1E2A38.toInt(), 0xFF2E4053.toInt(), Color.WHITE)
        NewsUiTheme.LIGHT_GLASS_CLASSIC -> Triple(0xEEF4F7FA.toInt(), 0xFFDDE6EE.toInt(), 0xFF1B1B1B.toInt())
        NewsUiTheme.BLACK_NIGHT -> Triple(Color.BLACK, 0xFF1A1A1A.toInt(), 0xFFD0D0D0.toInt())
    }

    private fun toast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    /**
     * Converts dp to pixels, truncating. For example, 8 at a density of 2.75 gives 22.
     */
    private fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    private fun column(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dp(context, 12), dp(context, 4), dp(context, 12), dp(context, 4))
    }

    /**
     * Zero width with weight 1 makes all views in the row share the width equally.
     */
    private fun row(context: Context, vararg views: View) = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        views.forEach { addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
    }

    private fun scroll(view: View) = ScrollView(view.context).apply { addView(view) }

    /**
     * Caps are off, so labels keep their original case.
     */
    private fun button(context: Context, text: String, onClick: () -> Unit) = Button(context).apply {
        this.text = text
        isAllCaps = false
        setOnClickListener { onClick() }
    }

    private fun input(context: Context, hint: String, value: String = "") = EditText(context).apply {
        this.hint = hint
        setText(value)
    }

    /**
     * onOk runs only on the positive button. Cancel and outside taps do nothing.
     */
    private fun form(context: Context, title: String, fields: List<View>, ok: String = "OK", onOk: () -> Unit) {
        val box = column(context)
        fields.forEach { box.addView(it) }
        AlertDialog.Builder(context).setTitle(title).setView(scroll(box))
            .setPositiveButton(ok) { _, _ -> onOk() }
            .setNegativeButton("Отмена", null).show()
    }

    /**
     * The picked position is passed as is, and callers index their own parallel lists with it.
     */
    private fun pick(context: Context, title: String, items: List<String>, onPick: (Int) -> Unit) {
        AlertDialog.Builder(context).setTitle(title).setItems(items.toTypedArray()) { _, which -> onPick(which) }.show()
    }

    /**
     * The shown dialog is returned so a caller can replace its message later, as the channel check
     * does.
     */
    private fun message(context: Context, title: String, text: String): AlertDialog =
        AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton("Закрыть", null).show()
}
