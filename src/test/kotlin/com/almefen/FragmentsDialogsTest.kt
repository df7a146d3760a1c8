/*
 * Robolectric tests of page fragment capture and the main activity's dialogs: fragments list,
 * settings, the advanced tools (backup, repair, restore, stats, search, cleanup, export), password
 * and encryption, file management and the network log. Each test starts a fresh activity and
 * chains dialogs, so each step reads the dialog that the previous click opened. The helpers drain
 * the main looper after clicks so posted work and toasts happen before assertions. Prompts are
 * filled by pairing their EditTexts, in layout order, with the given texts.
 */
package com.almefen

import android.app.Dialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class FragmentsDialogsTest {
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun latest(): Dialog = ShadowDialog.getLatestDialog()
    private fun alert() = latest() as AlertDialog
    private fun alertText() = alert().findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Idles after each click so that dialogs and toasts posted to the main looper exist before the
     * next assertion.
     */
    private fun Dialog.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun row(recycler: RecyclerView, position: Int): View {
        // The RecyclerView only binds rows after measure and layout; a 1000 × 2000 frame is enough
        // here. Without it, findViewHolderForAdapterPosition returns null and the !! throws.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 2000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Depth-first walk of the view tree, so EditTexts come out in layout order, which is the order
     * answer fills them in.
     */
    private fun edits(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { edits(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Fills the inputs of the latest prompt and confirms it. */
    private fun answer(vararg texts: String) {
        val dialog = alert()
        // zip stops at the shorter list: inputs left without a text stay unchanged, and texts left
        // without an input are dropped.
        edits(dialog.window!!.decorView).zip(texts).forEach { (edit, text) -> edit.setText(text) }
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun selectionOnThePageIsSavedListedViewedAndCommented() {
        val a = start()
        val web = a.binding.webView
        // A finished page load is expected to inject the capture script, and the next assertion
        // checks exactly that.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(FragmentCapture.CAPTURE_SCRIPT, shadowOf(web).lastEvaluatedJavascript)
        // Calls the registered JavaScript interface object directly, in place of the page script.
        val capture = shadowOf(web).getJavascriptInterface(FragmentCapture.JS_NAME) as FragmentCapture
        // The arguments are event, selection, text before, text after, URL and title. With
        // fragment mode at its default, single click, this click saves.
        capture.onSelection("click", "нужный текст", "начало страницы ", " конец", "https://page.example/a", "Страница")
        idle()
        assertEquals("Фрагмент сохранён", toast())

        a.showFragmentsDialog()
        val dialog = latest()
        val item = row(dialog.findViewById(R.id.fragmentsRecyclerView), 0)
        assertEquals("Страница", item.findViewById<TextView>(R.id.fragmentTitle).text.toString())
        // The domain line combines the host with the fragment's folder. "Общие" is the default
        // folder, as the reset test shows.
        assertEquals("page.example • Общие", item.findViewById<TextView>(R.id.fragmentDomain).text.toString())
        assertEquals("нужный текст", item.findViewById<TextView>(R.id.fragmentPreview).text.toString())
        item.performClick()
        // The context joins the before text, the selection and the after text as they are, so
        // their spaces carry through.
        assertTrue(alertText().contains("Контекст: начало страницы нужный текст конец"))
        // The positive button of the fragment view opens a note prefilled with the fragment's id.
        alert().getButton(BUTTON_POSITIVE).performClick()
        idle()
        // The fragment id is taken from the single file, named fragment_<id>.json.
        val id = File(a.filesDir, "fragments").list()!!.single().removePrefix("fragment_").removeSuffix(".json")
        assertEquals("Комментарий к фрагменту: $id\n\n", latest().text(R.id.noteInput))
        // browserIconButton is expected to close the fragments dialog.
        dialog.click(R.id.browserIconButton)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun captureFollowsTheFragmentModeContextSizeAndAutoFolder() {
        val a = start()
        // contextSize 4 keeps four characters on each side of the selection. "abcdef" becomes
        // "cdef" and "ghijkl" becomes "ghij", which gives "cdefсловоghij".
        a.settingsManager.apply { contextSize = 4; autoFolder = "Работа"; fragmentMode = true }
        val capture = a.fragmentCapture
        // With fragment mode on, a click saves nothing, and neither does a double click on blank
        // text. The empty list confirms both.
        capture.onSelection("click", "слово", "abcdef", "ghijkl", "https://x.example/p", "X")
        capture.onSelection("dblclick", "  ", "abcdef", "ghijkl", "https://x.example/p", "X")
        assertTrue(capture.fragmentFiles().isEmpty())
        capture.onSelection("dblclick", "слово", "abcdef", "ghijkl", "https://x.example/p", "X")
        val json = JSONObject(File(capture.fragmentFiles().single().path).readText())
        assertEquals("cdefсловоghij", json.getString("contextText"))
        // The configured auto folder becomes the fragment's category.
        assertEquals("Работа", json.getString("category"))
        assertEquals("x.example", json.getJSONObject("metadata").getString("domain"))
    }

    @Test
    fun settingsAreSavedWhenTheDialogClosesAndReset() {
        val a = start()
        NoteManager(a).addCategory("Работа")
        a.showSettingsDialog()
        var d = latest()
        d.findViewById<EditText>(R.id.userNameInput).setText("Анна")
        // Changing the progress is expected to update the label at once, before anything is saved.
        d.findViewById<SeekBar>(R.id.contextSizeSeekBar).progress = 40
        assertEquals("Контекст: 40 символов", d.text(R.id.contextSizeValue))
        val folders = d.findViewById<Spinner>(R.id.autoFolderSpinner)
        folders.setSelection((0 until folders.count).first { folders.getItemAtPosition(it) == "Работа" })
        d.click(R.id.doubleClickMode)
        // Values are stored when the dialog is dismissed. The checks after the idle read them
        // through a new SettingsManager.
        d.dismiss()
        idle()
        val s = SettingsManager(a)
        assertEquals(listOf<Any>("Анна", 40, "Работа", true), listOf(s.userName, s.contextSize, s.autoFolder, s.fragmentMode))

        a.showSettingsDialog()
        d = latest()
        assertEquals("Анна", d.text(R.id.userNameInput))
        // Reset fills the form with the defaults: empty name, context 150, single click. After
        // dismiss, the folder is "Общие" and fragment mode is false.
        d.click(R.id.resetSettingsButton)
        assertEquals("", d.text(R.id.userNameInput))
        assertEquals("Контекст: 150 символов", d.text(R.id.contextSizeValue))
        assertTrue(d.findViewById<RadioButton>(R.id.singleClickMode).isChecked)
        d.dismiss()
        idle()
        assertEquals(listOf<Any>("", 150, "Общие", false), listOf(s.userName, s.contextSize, s.autoFolder, s.fragmentMode))
    }

    @Test
    fun advancedDialogBacksUpRepairsRestoresCountsSearchesAndCleansUp() {
        val a = start()
        // saveFragment takes the selection, the before and after text, the URL and the title, with
        // no event.
        a.fragmentCapture.saveFragment("первый", "", "", "https://a.example/", "A")
        a.showAdvancedDialog()
        val adv = latest()
        adv.click(R.id.backupButton)
        assertTrue(toast().startsWith("Резервная копия создана"))
        val fragments = File(a.filesDir, "fragments")
        // Deleting every fragment and writing one unparsable file sets up the repair. Repair
        // removes that file and fixes nothing, so the counts are 0 and 1.
        fragments.listFiles()!!.forEach { it.delete() }
        File(fragments, "fragment_bad.json").writeText("{не json")
        adv.click(R.id.repairButton)
        assertEquals("Исправлено: 0, удалено повреждённых: 1", toast())
        adv.click(R.id.restoreButton)
        // Item 0 of the restore list is taken to be the newest backup, here the one made just
        // before.
        alert().listView.performItemClick(null, 0, 0)
        assertEquals("Фрагменты восстановлены", toast())
        // A backup with an entry that lacks its id restores nothing and keeps the current fragments.
        val restored = fragments.list()!!.toList()
        File(a.getExternalFilesDir(null), "backups/fragments_backup_zz.json").apply {
            writeText("""{"fragments":[{"id":"новый","text":"новый"},{"text":"без id"}]}""")
            // Setting the time a minute in the future makes this the newest backup, so it is at
            // item 0 when the list is clicked.
            setLastModified(System.currentTimeMillis() + 60_000)
        }
        adv.click(R.id.restoreButton)
        alert().listView.performItemClick(null, 0, 0)
        assertEquals("Не удалось восстановить фрагменты", toast())
        assertEquals(restored, fragments.list()!!.toList())
        adv.click(R.id.statsButton)
        // Stats count the one fragment that the first restore brought back.
        assertTrue(alertText().startsWith("Фрагментов: 1\n"))
        adv.click(R.id.searchButton)
        // Upper-case "ПЕРВЫЙ" finds "первый", so the search ignores case.
        answer("ПЕРВЫЙ")
        assertEquals(1, latest().findViewById<RecyclerView>(R.id.fragmentsRecyclerView).adapter!!.itemCount)
        adv.click(R.id.cleanupButton)
        // With the first cleanup option, the newly restored fragment is kept, so 0 are deleted.
        alert().listView.performItemClick(null, 0, 0)
        assertEquals("Удалено фрагментов: 0", toast())
        adv.click(R.id.exportAllButton)
        assertTrue(toast().startsWith("Данные экспортированы"))
    }

    @Test
    fun passwordChangesAndRemovalNeedTheCurrentOneAndSecurityShowsTheState() {
        val a = start()
        a.showAdvancedDialog()
        val adv = latest()
        adv.click(R.id.setPasswordButton)
        // The first prompt of setPassword takes only the new password.
        answer("один")
        adv.click(R.id.changePasswordButton)
        // The change prompt takes the current password and then the new one. A wrong current
        // password is rejected.
        answer("неверный", "два")
        assertEquals("Неверный пароль", toast())
        adv.click(R.id.changePasswordButton)
        answer("один", "два")
        assertEquals("Пароль изменён", toast())
        // Turns encryption on. The security dialog then reports both the mode and a created key.
        adv.findViewById<Switch>(R.id.encryptionSwitch).performClick()

        a.showSecurityDialog()
        val security = latest()
        // The state text has no lookup of its own, so it is taken as the first child of the close
        // button's parent.
        val state = (security.findViewById<View>(R.id.closeSecurityButton).parent as ViewGroup).getChildAt(0) as TextView
        assertEquals("Пароль: установлен\nШифрование: включено\nКлюч шифрования: создан", state.text.toString())
        security.click(R.id.closeSecurityButton)
        assertFalse(security.isShowing)

        adv.click(R.id.removePasswordButton)
        // "один" was replaced by "два", so removal with it fails and the password stays set.
        answer("один")
        assertTrue(SecurityManager(a).isPasswordSet())
        adv.click(R.id.removePasswordButton)
        answer("два")
        assertFalse(SecurityManager(a).isPasswordSet())

        // The password is stored salted, a hash kept by an earlier version still checks, and equal
        // texts encrypt to different ciphertexts that decrypt back.
        val sm = SecurityManager(a)
        // Mode 0 is MODE_PRIVATE. The password_hash key is read directly to compare the stored
        // values.
        val prefs = a.getSharedPreferences("security_prefs", 0)
        sm.setPassword("три")
        val first = prefs.getString("password_hash", null)
        sm.setPassword("три")
        // Setting the same password twice stores different values, as expected of a salted hash.
        assertNotEquals(first, prefs.getString("password_hash", null))
        assertTrue(sm.checkPassword("три") && !sm.checkPassword("два"))
        // A plain Base64 SHA-256 of the password is written in the older format. checkPassword
        // still has to accept it and reject the newer password.
        val sha = MessageDigest.getInstance("SHA-256").digest("старый".toByteArray())
        prefs.edit().putString("password_hash", Base64.encodeToString(sha, Base64.DEFAULT)).commit()
        assertTrue(sm.checkPassword("старый") && !sm.checkPassword("три"))
        val text = "блок".repeat(8)
        // Encrypting the same text twice gives different ciphertexts, and both decrypt back to the
        // text.
        val secret = sm.encryptText(text)!!
        assertNotEquals(secret, sm.encryptText(text))
        assertEquals(text, sm.decryptText(secret))
    }

    @Test
    fun fileManagementListsCreatesMergesShowsAndDeletesTheAppsFiles() {
        val a = start()
        a.fragmentCapture.saveFragment("текст", "", "", "https://a.example/", "A")
        a.showFileManagementDialog()
        val d = latest()
        val recycler = d.findViewById<RecyclerView>(R.id.filesRecyclerView)
        // The single saved fragment shows up as one file.
        assertEquals(1, recycler.adapter!!.itemCount)
        d.click(R.id.createFileButton)
        d.click(R.id.mergeFilesButton)
        // Create and merge each add a file, giving 3.
        assertEquals(3, recycler.adapter!!.itemCount)
        val first = row(recycler, 0)
        val name = first.findViewById<TextView>(R.id.fileNameText).text.toString()
        // A click opens the viewer, titled with the file name, showing the file's content.
        first.performClick()
        assertEquals(name, latest().text(R.id.fileContentTitle))
        assertTrue(latest().text(R.id.fileContentText).contains("текст"))
        latest().click(R.id.closeContentButton)
        first.performLongClick()
        // A long click asks before deleting. Confirming leaves 2 files, and the first row is now
        // another file.
        alert().getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(2, recycler.adapter!!.itemCount)
        assertFalse(row(recycler, 0).findViewById<TextView>(R.id.fileNameText).text.toString() == name)
    }

    @Test
    fun analyticsStartsMonitoringAndTheLogShowsTheCurrentSession() {
        val a = start()
        a.showNetworkLogDialog()
        // Before monitoring starts, the log dialog shows the empty-journal message.
        assertEquals("Мониторинг не активен: журнал пуст", latest().text(R.id.networkLogTextView))
        a.showAdvancedDialog()
        val adv = latest()
        adv.click(R.id.analyticsButton)
        // The analytics button offers to start monitoring, and its positive button starts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
        val web = a.binding.webView
        // Calls the installed client directly with a GET request that is not for the main frame.
        // The log then shows it as the session's single request.
        shadowOf(web).webViewClient.shouldInterceptRequest(web, object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse("https://example.org/page.js")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        })
        adv.click(R.id.logsButton)
        val log = latest().text(R.id.networkLogTextView)
        assertTrue(log, log.contains("запросов 1") && log.contains("GET https://example.org/page.js"))
    }
}
