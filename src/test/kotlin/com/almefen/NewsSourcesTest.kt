package com.almefen

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import com.almefen.NewsTestKit.alert
import com.almefen.NewsTestKit.all
import com.almefen.NewsTestKit.click
import com.almefen.NewsTestKit.content
import com.almefen.NewsTestKit.edits
import com.almefen.NewsTestKit.fillForm
import com.almefen.NewsTestKit.go
import com.almefen.NewsTestKit.has
import com.almefen.NewsTestKit.idle
import com.almefen.NewsTestKit.pickItem
import com.almefen.NewsTestKit.press
import com.almefen.NewsTestKit.start
import com.almefen.NewsTestKit.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The sources dialog, source notes, categories and scopes. */
@RunWith(RobolectricTestRunner::class)
class NewsSourcesTest {
    /**
     * Returns the content view rather than the dialog, so tests can search and click the rows it
     * renders.
     */
    private fun openSources(a: MainActivity): View {
        go(a, "knopar://news-supply/sources")
        return alert().content()
    }

    @Test
    fun sourcesDialogAddsSortsTogglesRatesDeletesAndImportsSources() {
        val a = start()
        val store = NewsSupplySourcesStore(a)
        val root = openSources(a)
        root.click("Добавить RSS")
        fillForm("Моя лента", "http://127.0.0.1:9/feed.xml", "Мои сайты")
        // single() holds because start() adds no custom sources.
        val id = store.getCustomSources().single().id
        // The first EditText is the search field. Typing the query must hide the built-in sources
        // and leave the new source as the only card.
        root.edits()[0].setText("моя")
        assertFalse(root.has("BBC World"))
        // With one card visible, the star and the one checkbox belong to that card, so favoriting
        // and disabling apply to the new source.
        root.click("☆")
        assertTrue(store.getSourceMeta(id).isFavorite)
        root.all().filterIsInstance<CheckBox>().single().performClick()
        assertFalse(id in store.getEnabledSourceIds(listOf(id)))
        root.click("Уровни")
        // The two values set activity, then quality, and the card text must show both.
        fillForm("5", "1")
        assertEquals(5 to 1, store.getSourceMeta(id).let { it.activityLevel to it.qualityLevel })
        assertTrue(root.texts().contains("Активность 5/5 · Качество 1/5"))
        root.edits()[0].setText("")
        root.click("Сортировка")
        pickItem("Избранные")
        val texts = root.texts()
        // Sorting by favorites puts the starred source, now shown with a star prefix, before the
        // first built-in source.
        assertTrue(texts.indexOf("★ Моя лента") in 0 until texts.indexOf("BBC World"))
        root.edits()[0].setText("моя")
        // Delete asks for confirmation. Afterwards the filter, still active, matches nothing, and
        // the empty-list message appears.
        root.click("Удалить")
        alert().press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(store.getCustomSources().isEmpty())
        assertTrue(root.has("Ничего не найдено"))
        root.edits()[0].setText("")
        root.click("Импорт JSON")
        // Only the first entry ends up imported. The second, with an empty title and url x, does
        // not, and the toast reports one import and no errors.
        fillForm("""{"sources":[{"title":"Импортная","url":"http://127.0.0.1:9/i.xml"},{"title":"","url":"x"}]}""")
        assertEquals("Импортировано: 1, ошибок: 0", ShadowToast.getTextOfLatestToast())
        assertTrue(root.has("Импортная"))
    }

    @Test
    fun noteEditorCountsToTheLimitAndSavesTheNoteShownOnTheCard() {
        val a = start()
        val root = openSources(a)
        // The first Notes button belongs to the first card, which is bbc_world, as the store
        // lookup below shows.
        root.click("Заметки")
        val editor = alert()
        val input = editor.content().edits().single()
        assertTrue(editor.content().has("0 / 180"))
        input.setText("x".repeat(200))
        // Input is capped at MAX_NOTE_LENGTH: typing 200 characters leaves 180, and the counter
        // shows the same.
        assertEquals(NewsSupplySourcesStore.MAX_NOTE_LENGTH, input.text.length)
        assertTrue(editor.content().has("180 / 180"))
        // Surrounding spaces are trimmed before the note is saved.
        input.setText("  Хороший источник ")
        editor.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Хороший источник", NewsSupplySourcesStore(a).getSourceNotes("bbc_world").single().text)
        // The card then shows the note count and the latest note.
        assertTrue(root.texts().contains("Заметок: 1 · последняя: Хороший источник"))
        root.click("Заметки")
        assertTrue(alert().content().texts().contains(" — Хороший источник"))
        // A whitespace-only note is refused with a toast.
        alert().content().edits().single().setText("   ")
        alert().press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Пустая заметка не сохранена", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun categoriesAreCreatedNestedMovedRenamedMappedDeletedAndAssigned() {
        val a = start()
        val store = NewsSupplySourcesStore(a)
        val sources = openSources(a)
        sources.click("Категории")
        // Creates a root category, then a subcategory from the row's menu. The subcategory is
        // listed indented by four spaces.
        alert().content().click("Создать")
        fillForm("Хобби")
        alert().content().click("Хобби")
        pickItem("Подкатегория")
        fillForm("Рыбалка")
        assertTrue(alert().content().has("    Рыбалка"))
        val hobby = store.getCategoryTree().single { it.title == "Хобби" }
        val fishing = store.getCategoryTree().single { it.title == "Рыбалка" }
        // Moving a category under its own child is refused, and the category stays in the tree.
        assertFalse(store.moveCategoryToParent(hobby.id, fishing.id))
        assertTrue(store.getCategoryTree().any { it.id == hobby.id })
        alert().content().click("Хобби")
        pickItem("Переместить")
        // The move targets include the root and other categories but leave out the category itself
        // and its child.
        val targets = shadowOf(alert()).items.map { it.toString() }
        assertTrue("(корень)" in targets && "Семья - дом" in targets)
        assertFalse("Хобби" in targets || "Рыбалка" in targets)
        pickItem("Семья - дом")
        // After the move under Семья - дом the row is indented, so it must be clicked by its
        // indented text.
        alert().content().click("    Хобби")
        pickItem("Переименовать")
        fillForm("Досуг")
        val dosug = store.getCategoryTree().single { it.title == "Досуг" }
        // Renaming keeps the new parent.
        assertEquals("cat_family_home", dosug.parentId)

        val cats = alert().content()
        cats.click("Экспорт карты")
        // The export dialog shows the map as JSON in its single text field. That text is reused
        // below for the import.
        val json = alert().content().edits().single().text.toString()
        assertTrue(json.contains("knopar_category_map"))
        alert().press(AlertDialog.BUTTON_NEGATIVE)
        cats.click("Импорт карты")
        alert().content().edits().single().setText("не json")
        // Text that is not JSON is rejected with a toast.
        alert().press(AlertDialog.BUTTON_NEUTRAL)
        assertEquals("Неверный формат JSON", ShadowToast.getTextOfLatestToast())
        cats.click("Импорт карты")
        alert().content().edits().single().setText(json)
        // Importing the map that was just exported adds nothing and updates 2 existing categories.
        alert().press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Добавлено: 0, обновлено: 2", ShadowToast.getTextOfLatestToast())

        alert().content().click("    Досуг")
        pickItem("Удалить")
        // Deleting a category after confirmation also removes its subcategory.
        alert().press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(store.getCategoryTree().any { it.title == "Досуг" || it.title == "Рыбалка" })
        alert().press(AlertDialog.BUTTON_POSITIVE)

        // click prefers an exact text match, so this hits the first card's Категория button, not
        // the filter button whose text starts with the same word.
        sources.click("Категория")
        pickItem("Курсы и программы")
        assertEquals("Курсы и программы", store.getSourceCategory("bbc_world"))
        // Filtering by that category keeps BBC World and hides DW World.
        sources.click("Категория: все")
        pickItem("Курсы и программы")
        assertTrue(sources.has("BBC World"))
        assertFalse(sources.has("DW World"))
    }

    @Test
    fun scopesAreListedSelectedCreatedEditedAndDeletedFromTheConstructor() {
        val a = start()
        val manager = NewsSupplyManager(a)
        val store = NewsSupplyScopesStore(a)
        val all = NewsSupplyRepository.getAllSources(a).map { it.id }
        // Seeding the second default scope's article count shows that the list reads the stored
        // count back.
        store.setLastArticlesCount("scope_default_2", 7)
        go(a, "knopar://news-supply")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.newsSettingsButton).performClick()
        // idle lets the constructor dialog appear before it is read.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.newsSettingsConstructorButton).performClick()
        idle()
        // ● marks the active scope and ○ the others. Each row ends with the stored article count.
        assertTrue(alert().content().has("● Прицел 1: Быстрый · статей: 0"))
        alert().content().click("○ Прицел 2: Баланс · статей: 7")
        pickItem("Сделать активным")
        assertEquals("scope_default_2", store.getActiveScope(all, manager).id)
        val scopes = alert().content()
        scopes.click("Создать из шаблона")
        pickItem("Прицел 3")
        // A blank title is refused with a toast.
        fillForm("  ")
        assertEquals("Нужно название", ShadowToast.getTextOfLatestToast())
        scopes.click("Создать из шаблона")
        pickItem("Прицел 3")
        fillForm("Мой прицел")
        // The created scope becomes active with the given title and GOOGLE_TRANSLATE translation.
        val created = store.getActiveScope(all, manager)
        assertEquals("Мой прицел" to NewsTranslationMode.GOOGLE_TRANSLATE, created.title to created.translationMode)

        alert().content().click("● Мой прицел")
        pickItem("Изменить")
        val editor = alert().content()
        // Clicks every checkbox whose state differs from whether it is the DW World box, leaving
        // only DW World checked.
        editor.all().filterIsInstance<CheckBox>().filter { it.isChecked != (it.text == "DW World") }.forEach { it.performClick() }
        // The TITLE_ONLY and выкл options set the view mode and turn translation off.
        editor.click("TITLE_ONLY")
        editor.click("выкл")
        alert().press(AlertDialog.BUTTON_POSITIVE)
        val edited = store.getActiveScope(all, manager)
        assertEquals(setOf("dw_world"), edited.sourceIds)
        assertEquals(NewsViewMode.TITLE_ONLY to NewsTranslationMode.OFF, edited.viewMode to edited.translationMode)

        alert().content().click("● Мой прицел")
        pickItem("Удалить")
        // After the created scope is deleted, three scopes remain and Прицел 1 is active again.
        assertEquals(3, store.getScopes(all, manager).size)
        assertTrue(alert().content().has("● Прицел 1"))
    }
}
