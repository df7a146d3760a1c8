/*
 * Drives the notes feature of MainActivity through its dialogs under Robolectric, much as a user
 * would: typing into views, clicking buttons and list items, then checking toasts and the JSON
 * files written under the notes and notes_files folders. Each test starts from a freshly set-up
 * activity whose current tab shows a fixed page, so saved notes carry that URL and its domain. The
 * helpers find the latest dialog or alert, click, and then drain the main looper so that posted
 * work runs before the next assertion. They also force a layout pass so that RecyclerViews create
 * their row views. Steps inside a test depend on their order, since later dialogs read files that
 * earlier steps wrote.
 */
package com.almefen

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    private lateinit var activity: MainActivity
    private lateinit var nav: NotesNavigationManager
    /**
     * These are getters rather than vals because activity is only assigned in start. Notes are
     * written to the first folder as JSON files, and exported note files go to the second.
     */
    private val notesDir get() = File(activity.filesDir, "notes")
    private val filesDir get() = File(activity.filesDir, "notes_files")

    @Before
    fun start() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // managers exist before nav is read.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        nav = activity.notesNavigationManager
        // Gives the current tab a known URL. Saved notes record it as metadata.url, and
        // example.org appears as the domain in ids and file names.
        activity.openInCurrentTab("https://example.org/page")
    }

    /**
     * Runs everything queued on the main looper. click, item and ok call it so that dialog
     * handlers and posted UI updates finish before the test reads any state.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Returns the latest dialog shown by any code, so it must be called right after the action
     * that opens the dialog the test expects.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun click(d: Dialog, id: Int) { d.findViewById<View>(id).performClick(); idle() }
    /**
     * Clicks the i-th entry in the item list of the latest AlertDialog.
     */
    private fun item(i: Int) { shadowOf(alert()).clickOnItem(i); idle() }
    /**
     * Item labels as strings, so a category can be picked by its text rather than by a fixed
     * index.
     */
    private fun items() = shadowOf(alert()).items.map { it.toString() }
    /**
     * Defaults to the positive button. Tests that confirm two stacked alerts call it twice.
     */
    private fun ok(which: Int = DialogInterface.BUTTON_POSITIVE) { alert().getButton(which).performClick(); idle() }
    /**
     * Depth-first list of v and all its descendants, with v first.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    /**
     * Returns the first descendant of the given type and throws NoSuchElementException when there
     * is none.
     */
    private inline fun <reified T : View> View.find(): T = all(this).filterIsInstance<T>().first()
    /**
     * Types into the first EditText of the latest alert, which is the name field of the create and
     * rename prompts.
     */
    private fun input(text: String) = alert().window!!.decorView.find<EditText>().setText(text)
    /**
     * Measures the view and lays it out at 1000 by 3000 pixels. A RecyclerView binds no child rows
     * before layout, so without this getChildAt would return null.
     */
    private fun <T : View> lay(v: T): T = v.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 3000)
    }
    private fun rows(d: Dialog, id: Int): RecyclerView = lay(d.findViewById(id))
    /**
     * Finds the row of the files list whose name text equals name. single fails if no row or
     * several rows match, so the list must be refreshed after files change.
     */
    private fun fileRow(d: Dialog, name: String): View = rows(d, R.id.notesFilesRecyclerView).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.single { it.findViewById<TextView>(R.id.fileNameText).text == name }
    }
    private fun json(f: File) = JSONObject(f.readText())
    /**
     * Creates a note through the create dialog. A category is picked by its label in the chooser;
     * with none given, the dialog's own preselected category is kept.
     */
    private fun note(text: String, category: String = "") {
        nav.showCreateNoteDialog()
        val d = dialog()
        d.findViewById<EditText>(R.id.noteInput).setText(text)
        if (category.isNotEmpty()) { click(d, R.id.selectCategoryButton); item(items().indexOf(category)) }
        click(d, R.id.saveNoteButton)
    }

    @Test
    fun createsNoteWithNestedCategoryAndFocusModeThenListsViewsAndDeletesIt() {
        nav.showCreateNoteDialog()
        val d = dialog()
        val save = d.findViewById<Button>(R.id.saveNoteButton)
        // Saving with empty text shows an error toast and leaves the dialog open.
        click(d, R.id.saveNoteButton)
        assertEquals("Введите текст заметки", toast())
        // Focus mode fades the save button to 0.14 alpha and relabels the toggle. A second click
        // restores full opacity.
        click(d, R.id.focusModeButton)
        assertEquals("Обычно", d.findViewById<Button>(R.id.focusModeButton).text)
        assertEquals(0.14f, save.alpha)
        click(d, R.id.focusModeButton)
        assertEquals(1f, save.alpha)
        click(d, R.id.selectCategoryButton)
        // The chooser lists the existing categories, followed by the entry that opens the create
        // prompt.
        assertEquals(listOf("По умолчанию", "Общие", "+ Создать новую категорию"), items())
        item(2)
        input("Отчёты")
        // Choosing spinner entry 1 makes the new category a child of Общие, and the two names are
        // shown joined with " > ".
        alert().window!!.decorView.find<Spinner>().setSelection(1)
        ok()
        assertEquals("Общие > Отчёты", d.findViewById<Button>(R.id.selectCategoryButton).text)
        // Surrounding spaces are trimmed before saving, as the stored text shows.
        d.findViewById<EditText>(R.id.noteInput).setText("  Первая заметка  ")
        click(d, R.id.saveNoteButton)
        assertFalse(d.isShowing)
        // Exactly one note file is expected. Its name is the id plus .json, and the id is note_,
        // then 8 date digits and 6 time digits, then the page's domain.
        val file = notesDir.listFiles()!!.single()
        val saved = json(file)
        assertEquals(saved.getString("id") + ".json", file.name)
        assertTrue(toast().endsWith(saved.getString("id")))
        assertTrue(Regex("note_\\d{8}_\\d{6}_example\\.org").matches(saved.getString("id")))
        assertEquals("Первая заметка", saved.getString("text"))
        assertEquals("Общие > Отчёты", saved.getString("category"))
        assertEquals("https://example.org/page", saved.getJSONObject("metadata").getString("url"))

        nav.showNotesDialog()
        val list = dialog()
        val row = rows(list, R.id.notesRecyclerView).getChildAt(0)
        assertEquals("Категория: Общие > Отчёты", row.findViewById<TextView>(R.id.noteCategoryTextView).text)
        // A click opens the note's details, which include its text and the domain.
        row.performClick(); idle()
        val shown = dialog().findViewById<TextView>(R.id.networkLogTextView).text.toString()
        assertTrue(shown, shown.contains("Первая заметка") && shown.contains("Домен: example.org"))
        // A long press opens the action list. Item 1 leads to a confirmation whose positive button
        // deletes the file and refreshes the open list.
        row.performLongClick(); idle()
        item(1); ok()
        assertEquals("Заметка удалена", toast())
        assertFalse(file.exists())
        // rows lays the list out again, so the adapter count is read after the refresh.
        assertEquals(0, rows(list, R.id.notesRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun tabMenuCommentOpensNoteForThatTabsPage() {
        // Opening a second tab makes it current, so the first row of the tabs menu belongs to the
        // other tab.
        activity.openInNewTab("https://second.example/x")
        activity.showTabsMenu()
        val row = rows(dialog(), R.id.tabsRecycler).getChildAt(0)
        // The comment icon switches back to that row's tab before opening the note dialog, so the
        // note records the first tab's URL.
        row.findViewById<View>(R.id.tabComment).performClick(); idle()
        assertEquals(0, activity.currentTabIndex)
        val d = dialog()
        d.findViewById<EditText>(R.id.noteInput).setText("О первой вкладке")
        click(d, R.id.saveNoteButton)
        val saved = json(notesDir.listFiles()!!.single())
        assertEquals("https://example.org/page", saved.getJSONObject("metadata").getString("url"))
    }

    @Test
    fun managesCategoriesFiltersNotesByCategoryAndSavesNoteSettings() {
        nav.showNotesCategoriesDialog()
        val cats = dialog()
        // Creating the same name a second time gives a separate toast for the duplicate.
        click(cats, R.id.createNotesCategoryButton); input("Работа"); ok()
        assertEquals("Категория 'Работа' создана", toast())
        click(cats, R.id.createNotesCategoryButton); input("Работа"); ok()
        assertEquals("Категория 'Работа' уже существует", toast())
        note("Отчёт за май", "Работа")
        note("Общая заметка")
        nav.showNotesDialog()
        click(dialog(), R.id.notesSettingsButton)
        val s = dialog()
        // With date and time off and category on, the next note's id becomes note_, the domain and
        // the category, as the file name checked below shows.
        s.findViewById<CheckBox>(R.id.includeDateCheckBox).isChecked = false
        s.findViewById<CheckBox>(R.id.includeTimeCheckBox).isChecked = false
        s.findViewById<CheckBox>(R.id.includeCategoryCheckBox).isChecked = true
        // Here entry 1 of the default-category spinner is Работа, so notes saved without a chosen
        // category go into it.
        s.findViewById<Spinner>(R.id.defaultCategorySpinner).setSelection(1)
        click(s, R.id.saveSettingsButton)
        assertEquals("Работа", activity.settingsManager.defaultCategory)
        note("Вторая по работе")
        assertTrue(File(notesDir, "note_example.org_Работа.json").exists())

        // Rename carries nested names and notes; the renamed default stays the default.
        NoteManager(activity).addCategory("Работа > Отчёты")
        nav.showNotesCategoriesDialog()
        val c = dialog()
        // A long press on a category row opens its menu, where item 0 renames.
        rows(c, R.id.notesCategoriesRecyclerView).getChildAt(1).performLongClick(); idle()
        item(0); input("Дело"); ok()
        assertEquals("Категория переименована", toast())
        // Child categories are renamed together with their parent, and the default-category
        // setting follows the rename.
        assertEquals(listOf("Дело", "Дело > Отчёты", "Общие"), NoteManager(activity).getCategoryNames())
        assertEquals("Дело", activity.settingsManager.defaultCategory)
        val row = rows(c, R.id.notesCategoriesRecyclerView).getChildAt(0)
        // The two notes saved under Работа now count under Дело.
        assertEquals("Заметок: 2", row.findViewById<TextView>(R.id.categoryNotesCountText).text)

        nav.showNotesCategoryFilterDialog()
        val filter = dialog()
        // Picking a filter row opens a notes list limited to that category.
        rows(filter, R.id.notesCategoryFilterRecyclerView).getChildAt(0).performClick(); idle()
        val byCat = dialog()
        assertEquals("Заметки: Дело", byCat.findViewById<TextView>(R.id.notesTitle).text)
        assertEquals(2, rows(byCat, R.id.notesRecyclerView).adapter!!.itemCount)
        nav.showNotesCategoryFilterDialog()
        // Showing all notes lists all three notes again.
        click(dialog(), R.id.showAllNotesButton)
        assertEquals(3, rows(dialog(), R.id.notesRecyclerView).adapter!!.itemCount)

        // Deleting moves notes to the default; the default itself can't be deleted.
        activity.settingsManager.defaultCategory = "Общие"
        nav.showNotesCategoriesDialog()
        val c2 = dialog()
        // The row's menu button opens the same action list as a long press. Item 1 deletes the
        // category after confirmation.
        rows(c2, R.id.notesCategoriesRecyclerView).getChildAt(0).findViewById<View>(R.id.categoryMenuButton).performClick(); idle()
        item(1); ok()
        assertEquals("Категория удалена", toast())
        // Notes of the deleted category moved to the default Общие, which now holds three.
        assertEquals(3, NoteManager(activity).getNotesByCategory("Общие").size)
        // Row 1 now holds the default category, and deleting it is refused with an error toast.
        rows(c2, R.id.notesCategoriesRecyclerView).getChildAt(1).performLongClick(); idle()
        item(1); ok()
        assertEquals("Ошибка удаления категории", toast())
    }

    @Test
    fun createsListsViewsSharesRenamesMergesAndDeletesNotesFiles() {
        // Both notes end up in Общие: the first is chosen explicitly and the second comes from the
        // default category.
        note("Один", "Общие")
        note("Два")
        nav.showNotesFileManagementDialog()
        val fm = dialog()
        click(fm, R.id.createNotesFileButton)
        // The list view is laid out so the item click reaches a real row.
        lay(alert().listView)
        item(0) // uncheck one of the two notes
        ok()
        // The selection file is a JSON array of the chosen notes, each carrying its metadata.
        val selected = JSONArray(filesDir.listFiles()!!.single { it.name.startsWith("notes_selected_") }.readText())
        assertEquals(1, selected.length())
        assertEquals("example.org", selected.getJSONObject(0).getJSONObject("metadata").getString("domain"))

        nav.showNotesCategoriesDialog()
        // Exporting a category writes a file whose name starts with analytic and holds the notes
        // of the chosen category.
        click(dialog(), R.id.createNotesFileFromCategoryButton)
        item(items().indexOf("Общие"))
        val analytic = filesDir.listFiles()!!.single { it.name.startsWith("analytic") }
        assertEquals(2, JSONArray(analytic.readText()).length())
        // Refresh rereads the folder so the new file gets a row.
        click(fm, R.id.refreshNotesFilesButton)
        fileRow(fm, analytic.name).performLongClick(); idle()
        // Menu item 2 renames the file, and the old name no longer exists afterwards.
        item(2); input("cat.json"); ok()
        assertEquals("Файл переименован", toast())
        assertFalse(analytic.exists())

        nav.showNotesCategoriesDialog()
        click(dialog(), R.id.createNotesFileFromCategoryButton)
        item(0) // all categories
        // Exporting all categories writes the analytic file again under the same name, again with
        // both notes.
        assertEquals(2, JSONArray(analytic.readText()).length())
        // Merge opens a checklist of files. The three existing files are ticked and both following
        // confirmations are accepted.
        click(fm, R.id.mergeNotesFilesButton)
        (0..2).forEach { alert().listView.performItemClick(null, it, it.toLong()) }
        ok(); ok()
        val mergedFile = filesDir.listFiles()!!.single { it.name.startsWith("merged_notes_") }
        // The merged file wraps its notes in an object: 1 selected note plus 2 in cat.json plus 2
        // in analytic gives 5.
        assertEquals(5, JSONObject(mergedFile.readText()).getJSONArray("notes").length())
        val row = fileRow(fm, mergedFile.name)
        assertTrue(row.findViewById<TextView>(R.id.fileInfoText).text.startsWith("Заметок: 5"))
        row.performClick(); idle()
        // The merged JSON records its source files under mergedFrom.
        assertTrue(dialog().findViewById<TextView>(R.id.networkLogTextView).text.contains("\"mergedFrom\""))
        row.performLongClick(); idle()
        item(1)
        // Share wraps an ACTION_SEND intent in a chooser. Its stream URI comes from the app's
        // FileProvider and reads back the file's exact content.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.almefen.fileprovider", uri.authority)
        assertEquals(mergedFile.readText(), activity.contentResolver.openInputStream(uri)!!.reader().readText())
        // The download button lists the files and shares the chosen one in the same way.
        click(fm, R.id.downloadNotesFileButton)
        item(0)
        assertTrue(shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.hasExtra(Intent.EXTRA_STREAM))

        fileRow(fm, mergedFile.name).performLongClick(); idle()
        // Item 3 deletes after confirmation, and the list then holds the remaining three files.
        item(3); ok()
        assertEquals("Файл удален", toast())
        assertFalse(mergedFile.exists())
        assertEquals(3, rows(fm, R.id.notesFilesRecyclerView).adapter!!.itemCount)

        // A note that keeps its text under "noteText" is exported with it from all categories.
        File(notesDir, "old.json").writeText("""{"id":"old","noteText":"Старый текст","category":"Общие"}""")
        // The old export is removed first, so the check reads only the new one.
        analytic.delete()
        nav.showNotesCategoriesDialog()
        click(dialog(), R.id.createNotesFileFromCategoryButton)
        item(0)
        assertTrue(analytic.readText().contains("Старый текст"))
    }
}
