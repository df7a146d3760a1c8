/*
 * Drives every dialog in the notes feature: writing a note against the current WebView page,
 * listing all notes or one category's notes, managing categories, editing note-ID and profile
 * display settings, and handling exported notes files (build, view, share, rename, delete, merge).
 * Note and category data come from NoteManager, and bundled files come from a NotesFileManager
 * created here. Each list is shown by a fresh adapter, and after a change it is refreshed either
 * by setting a new adapter on the same RecyclerView or by dismissing the dialog and opening a new
 * one. Each dialog keeps its own state (chosen category, checked items, focus mode) in local
 * variables captured by its listeners. User feedback always goes through onShowTimedToast.
 */
package com.almefen

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Collaborators are injected so that this class only builds dialogs. Feedback goes out through
 * onShowTimedToast, and file sharing goes through onShareFile, so the host decides how both are
 * shown. When context is not an Activity, save results are never reported, because the save
 * callback only acts inside the Activity branch.
 */
class NotesNavigationManager(
    private val context: Context,
    private val noteManager: NoteManager,
    private val webView: WebView,
    private val settingsManager: SettingsManager,
    private val onShowTimedToast: (String, Long) -> Unit,
    private val onShareFile: (File, String) -> Unit
) {
    
    /**
     * This is the only collaborator the class creates itself, and it is built from the same
     * context. Every notes-file operation goes through it: listing, reading, creating, renaming,
     * deleting and merging.
     */
    private val notesFileManager = NotesFileManager(context)
    
    // Методы для диалогов заметок
    fun showCreateNoteDialog() {
        // A plain Dialog is used with the dialog_note layout and a white window background. The
        // background is set explicitly so that applyFocusMode can swap it for a transparent one
        // and back.
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_note)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // The size is applied after setContentView, so the layout fills 94% by 82% of the screen
        // instead of wrapping its content.
        configureCreateNoteDialogSize(dialog)
        
        val noteInput = dialog.findViewById<EditText>(R.id.noteInput)
        val saveButton = dialog.findViewById<Button>(R.id.saveNoteButton)
        val cancelButton = dialog.findViewById<Button>(R.id.cancelNoteButton)
        val selectCategoryButton = dialog.findViewById<Button>(R.id.selectCategoryButton)
        val focusModeButton = dialog.findViewById<Button>(R.id.focusModeButton)
        
        // Установка категории по умолчанию
        var selectedCategory = settingsManager.defaultCategory
        // selectedCategory is a local var captured by both the category-picker callback and the
        // save listener, so the last pick before Save is the one that gets stored. An empty
        // default is shown as "По умолчанию".
        updateCategoryButtonText(selectCategoryButton, selectedCategory)

        noteInput.requestFocus()
        
        // Обработчик кнопки выбора категории
        selectCategoryButton.setOnClickListener {
            // The picker reports back through this lambda. That covers an existing category, the
            // default (an empty string), and a category that was just created in
            // showCreateNoteCategoryDialog. In each case the captured variable and the button
            // label change together.
            showCategorySelectionDialog(dialog) { category ->
                selectedCategory = category
                updateCategoryButtonText(selectCategoryButton, category)
            }
        }
        // Focus mode is wired after all views are looked up, because its toggle changes the alpha
        // and background of each of these views.
        setupCreateNoteFocusMode(dialog, noteInput, saveButton, cancelButton, selectCategoryButton, focusModeButton)

        saveButton.setOnClickListener {
            // The text is trimmed before the emptiness check, so input made only of spaces or line
            // breaks gets the "enter text" toast and nothing is saved.
            val noteText = noteInput.text.toString().trim()
            if (noteText.isNotEmpty()) {
                // The WebView is handed to NoteManager together with the text and category. The
                // result comes back asynchronously as a success flag plus a message that is ready
                // to display.
                noteManager.saveNote(noteText, webView, selectedCategory) { success, message ->
                    if (context is Activity) {
                        // No thread is assumed for the callback. runOnUiThread moves the toast and
                        // the dismiss onto the UI thread, and the Activity check is what makes
                        // that call possible.
                        context.runOnUiThread {
                            // Всегда показываем сообщение, даже при ошибке
                            onShowTimedToast(message, 7000)
                            // The dialog closes only after a successful save, so when a save fails
                            // the typed text stays in the editor for another try.
                            if (success) {
                                dialog.dismiss()
                            }
                        }
                    }
                    
                }
            } else {
                onShowTimedToast("Введите текст заметки", 3000)
            }
        }

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
    
    /**
     * This works like the no-argument overload, except that the editor is pre-filled with a label
     * and the fragment id followed by a blank line. For example, fragmentId "p12" puts
     * "Комментарий к фрагменту: p12" plus two newlines in the field, and the cursor goes to the
     * end of it. If the user adds nothing, Save still stores the trimmed label line, because the
     * field is never empty.
     */
    fun showCreateNoteDialog(fragmentId: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_note)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        configureCreateNoteDialogSize(dialog)

        val noteInput = dialog.findViewById<EditText>(R.id.noteInput)
        val saveButton = dialog.findViewById<Button>(R.id.saveNoteButton)
        val cancelButton = dialog.findViewById<Button>(R.id.cancelNoteButton)
        val selectCategoryButton = dialog.findViewById<Button>(R.id.selectCategoryButton)
        val focusModeButton = dialog.findViewById<Button>(R.id.focusModeButton)
        
        // Установка категории по умолчанию
        var selectedCategory = settingsManager.defaultCategory
        // The category label is set before the text is pre-filled. Neither step depends on the
        // other, but both must be done before the dialog is shown.
        updateCategoryButtonText(selectCategoryButton, selectedCategory)

        // Автоматически вставляем идентификатор фрагмента в текст заметки
        noteInput.setText("Комментарий к фрагменту: $fragmentId\n\n")
        
        // Устанавливаем курсор в конец текста
        noteInput.setSelection(noteInput.text.length)
        
        // Фокусируемся на поле ввода для удобства пользователя
        noteInput.requestFocus()
        
        // Обработчик кнопки выбора категории
        selectCategoryButton.setOnClickListener {
            showCategorySelectionDialog(dialog) { category ->
                selectedCategory = category
                updateCategoryButtonText(selectCategoryButton, category)
            }
        }
        setupCreateNoteFocusMode(dialog, noteInput, saveButton, cancelButton, selectCategoryButton, focusModeButton)

        saveButton.setOnClickListener {
            val noteText = noteInput.text.toString().trim()
            if (noteText.isNotEmpty()) {
                // This is the same save path as the plain overload, so the fragment prefix is
                // saved as part of the note text unless the user deletes it.
                noteManager.saveNote(noteText, webView, selectedCategory) { success, message ->
                    if (context is Activity) {
                        context.runOnUiThread {
                            // Всегда показываем сообщение, даже при ошибке
                            onShowTimedToast(message, 7000)
                            if (success) {
                                dialog.dismiss()
                            }
                        }
                    }
                }
            } else {
                onShowTimedToast("Введите текст заметки", 3000)
            }
        }

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
    
    /**
     * This is the main notes list, holding every note that NoteManager returns as NoteFile
     * entries. The category, filter, settings and file buttons open their dialogs on top of this
     * one and leave it open. Only "create" closes it first.
     */
    fun showNotesDialog() {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_notes)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        val notesRecyclerView = dialog.findViewById<RecyclerView>(R.id.notesRecyclerView)
        val createNoteButton = dialog.findViewById<Button>(R.id.createNoteButton)
        val notesCategoryButton = dialog.findViewById<Button>(R.id.notesCategoryButton)
        val notesCategoryFilterButton = dialog.findViewById<Button>(R.id.notesCategoryFilterButton)
        val notesSettingsButton = dialog.findViewById<Button>(R.id.notesSettingsButton)
        val notesAdvancedButton = dialog.findViewById<Button>(R.id.notesAdvancedButton)
        val closeNotesButton = dialog.findViewById<Button>(R.id.closeNotesButton)
        
        // Настройка RecyclerView
        notesRecyclerView.layoutManager = LinearLayoutManager(context)
        
        // Загрузка и отображение заметок
        loadNotes(notesRecyclerView, dialog)
        
        // The list is dismissed before the editor opens and is not reopened after a save. A new
        // note therefore appears only when the list is opened again.
        createNoteButton.setOnClickListener {
            dialog.dismiss()
            showCreateNoteDialog()
        }
        
        notesCategoryButton.setOnClickListener {
            // notesCategoryButton -> показ диалога категорий
            showNotesCategoriesDialog()
        }

        notesCategoryFilterButton.setOnClickListener {
            // notesCategoryFilterButton -> фильтр по категории
            showNotesCategoryFilterDialog()
        }
        
        notesSettingsButton.setOnClickListener {
            // Показываем диалог настроек заметок
            showNoteSettingsDialog(dialog)
        }
        
        notesAdvancedButton.setOnClickListener {
            // notesAdvancedButton отвечает за операции с файлами
            showNotesFileManagementDialog()
        }

        closeNotesButton.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * A new NotesAdapter is built from a fresh getNotesList call on every load. Replacing the
     * adapter is how the list refreshes after a deletion. The parent dialog is passed on so that
     * the long-press menu can find this same RecyclerView again later.
     */
    private fun loadNotes(recyclerView: RecyclerView, parentDialog: Dialog) {
        val notes = noteManager.getNotesList()
        val adapter = NotesAdapter(
            notes,
            onItemClick = { note ->
                showNoteContentDialog(note)
            },
            onLongClick = { note ->
                showNoteContextMenu(note, parentDialog)
            },
            noteManager = noteManager
        )
        recyclerView.adapter = adapter
    }
    
    /**
     * The raw JSON is re-read by file name each time the note is opened. If the read returns null,
     * a toast appears and no dialog is shown. Malformed JSON does not abort the view: the
     * exception message is shown in the text view instead. The network-log layout is reused here
     * only for its scrollable TextView.
     */
    private fun showNoteContentDialog(note: NoteFile) {
        val content = noteManager.readNote(note.name)
        if (content != null) {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.dialog_network_log)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            
            val contentTextView = dialog.findViewById<android.widget.TextView>(R.id.networkLogTextView)
            
            try {
                val json = JSONObject(content)
                val id = json.optString("id", "Неизвестный ID")
                // The body is looked up first under "text", then under "noteText", then falls back
                // to a placeholder. For example, {"noteText":"hi"} shows "hi", and {} shows "Нет
                // текста".
                val noteText = json.optString("text", json.optString("noteText", "Нет текста"))
                val category = json.optString("category", "Общие")
                val createdAt = json.optString("createdAt", "Неизвестная дата")

                // If "metadata" is missing or is not an object, optJSONObject gives null, and the
                // elvis operators turn the site, URL and domain lines into empty strings.
                val metadata = json.optJSONObject("metadata")
                val domain = metadata?.optString("domain", "") ?: ""
                val url = metadata?.optString("url", "") ?: ""
                val title = metadata?.optString("pageTitle", "") ?: ""
                
                contentTextView.text = """
                    ЗАМЕТКА: $id
                    
                    ID: $id
                    Категория: $category
                    Дата создания: $createdAt
                    
                    Сайт: $title
                    URL: $url
                    Домен: $domain
                    
                    Текст заметки:
                    $noteText
                    
                    (Нажмите вне диалога для закрытия)
                """.trimIndent()
            } catch (e: Exception) {
                contentTextView.text = "Ошибка чтения заметки: ${e.message}"
            }
            
            dialog.setOnCancelListener {
                dialog.dismiss()
            }
            
            dialog.show()
        } else {
            onShowTimedToast("Не удалось прочитать заметку", 3000)
        }
    }
    
    /**
     * Показывает диалог с содержимым заметки (данные уже в формате NoteRecord)
     */
    private fun showNoteContentDialog(note: NoteRecord) {
        // Формируем содержимое заметки из структурированных данных
        val dialog = Dialog(context)
        // This overload needs no file read or JSON parsing, because the NoteRecord already holds
        // parsed fields. There is no error path, and the site line comes from metadata.title.
        dialog.setContentView(R.layout.dialog_network_log)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        val contentTextView = dialog.findViewById<android.widget.TextView>(R.id.networkLogTextView)
        
        contentTextView.text = """
            ЗАМЕТКА: ${note.id}
            
            ID: ${note.id}
            Категория: ${note.category}
            Дата создания: ${note.createdAt}
            
            Сайт: ${note.metadata.title}
            URL: ${note.metadata.url}
            Домен: ${note.metadata.domain}
            
            Текст заметки:
            ${note.noteText}
            
            (Нажмите вне диалога для закрытия)
        """.trimIndent()
        
        dialog.setOnCancelListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Menu positions map straight onto the options array: 0 opens the note, 1 asks for
     * confirmation and then deletes, and 2 (Cancel) falls through the when with no action.
     * Deletion uses the NoteFile name, which is the same key readNote uses.
     */
    private fun showNoteContextMenu(note: NoteFile, parentDialog: Dialog) {
        val options = arrayOf("Просмотреть", "Удалить", "Отмена")
        
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Действия с заметкой")
        builder.setItems(options) { _, which ->
            when (which) {
                0 -> showNoteContentDialog(note) // Просмотреть
                1 -> { // Удалить
                    val confirmDialog = AlertDialog.Builder(context)
                    confirmDialog.setTitle("Удаление заметки")
                    confirmDialog.setMessage("Вы уверены, что хотите удалить эту заметку?")
                    confirmDialog.setPositiveButton("Да") { _, _ ->
                        if (noteManager.deleteNote(note.name)) {
                            // The toast is shown before the list reloads. If deleteNote returns
                            // false, the list is left as it was.
                            onShowTimedToast("Заметка удалена", 3000)
                            // Обновляем список
                            val recyclerView = parentDialog.findViewById<RecyclerView>(R.id.notesRecyclerView)
                            // This list is refreshed in place by rebuilding the adapter from the
                            // notes list. The NoteRecord version below reopens the category's
                            // dialog instead.
                            loadNotes(recyclerView, parentDialog)
                        } else {
                            onShowTimedToast("Ошибка удаления заметки", 3000)
                        }
                    }
                    confirmDialog.setNegativeButton("Нет", null)
                    confirmDialog.show()
                }
                // 2 -> Отмена (ничего не делаем)
            }
        }
        
        builder.show()
    }
    
    /**
     * Контекстное меню для структурированных заметок (NoteRecord)
     */
    private fun showNoteContextMenu(note: NoteRecord, parentDialog: Dialog) {
        // This works like the NoteFile menu, but a NoteRecord carries no file name, so the file
        // for deletion is derived from the id.
        val options = arrayOf("Просмотреть", "Удалить", "Отмена")
        
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Действия с заметкой")
        builder.setItems(options) { _, which ->
            when (which) {
                0 -> showNoteContentDialog(note) // Просмотреть
                1 -> { // Удалить
                    val confirmDialog = AlertDialog.Builder(context)
                    confirmDialog.setTitle("Удаление заметки")
                    confirmDialog.setMessage("Вы уверены, что хотите удалить эту заметку?")
                    // The file name is built as id plus ".json", so a note with id "n1" is deleted
                    // as "n1.json". This only finds the file when notes are stored under their id.
                    confirmDialog.setPositiveButton("Да") { _, _ ->
                        if (noteManager.deleteNote(note.id + ".json")) {
                            onShowTimedToast("Заметка удалена", 3000)
                            // Закрываем текущий диалог и открываем новый, чтобы обновить список
                            parentDialog.dismiss()
                            // The category list opened here is built from a fresh
                            // getNotesByCategory call, so the deleted note is gone. Here
                            // parentDialog is the category dialog itself, so the old list is
                            // replaced rather than stacked.
                            showNotesByCategory(note.category, parentDialog)
                        } else {
                            onShowTimedToast("Ошибка удаления заметки", 3000)
                        }
                    }
                    confirmDialog.setNegativeButton("Нет", null)
                    confirmDialog.show()
                }
                // 2 -> Отмена (ничего не делаем)
            }
        }
        
        builder.show()
    }
    
    /**
     * The given dialog is closed before the categories dialog opens, so the two never show at
     * once.
     */
    private fun showCategoriesDialog(parentDialog: Dialog) {
        parentDialog.dismiss()
        showNotesCategoriesDialog()
    }
    
    /**
     * The checkboxes and spinner are filled from settingsManager, and nothing is written back
     * until Save is pressed. Cancel or dismissing throws away every change. Note-ID flags are
     * saved as one new NoteIdSettings value, while the three profile flags and the default
     * category are set one by one.
     */
    private fun showNoteSettingsDialog(parentDialog: Dialog) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_note_settings)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        val includeDateCheckBox = dialog.findViewById<android.widget.CheckBox>(R.id.includeDateCheckBox)
        val includeTimeCheckBox = dialog.findViewById<android.widget.CheckBox>(R.id.includeTimeCheckBox)
        val includeDomainCheckBox = dialog.findViewById<android.widget.CheckBox>(R.id.includeDomainCheckBox)
        val includeCategoryCheckBox = dialog.findViewById<android.widget.CheckBox>(R.id.includeCategoryCheckBox)
        val showUserNameCheckBox = dialog.findViewById<android.widget.CheckBox>(R.id.showUserNameCheckBox)
        val showUserEmailCheckBox = dialog.findViewById<android.widget.CheckBox>(R.id.showUserEmailCheckBox)
        val showUserOutlineCheckBox = dialog.findViewById<android.widget.CheckBox>(R.id.showUserOutlineCheckBox)
        val defaultCategorySpinner = dialog.findViewById<android.widget.Spinner>(R.id.defaultCategorySpinner)
        val saveSettingsButton = dialog.findViewById<Button>(R.id.saveSettingsButton)
        val cancelSettingsButton = dialog.findViewById<Button>(R.id.cancelSettingsButton)
        
        // Загружаем текущие настройки
        val settings = settingsManager.noteIdSettings
        includeDateCheckBox.isChecked = settings.includeDate
        includeTimeCheckBox.isChecked = settings.includeTime
        includeDomainCheckBox.isChecked = settings.includeDomain
        includeCategoryCheckBox.isChecked = settings.includeCategory
        
        // Загружаем настройки отображения профиля пользователя
        showUserNameCheckBox.isChecked = settingsManager.showUserName
        showUserEmailCheckBox.isChecked = settingsManager.showUserEmail
        showUserOutlineCheckBox.isChecked = settingsManager.showUserOutline
        
        // Настройка Spinner для категорий
        val categories = noteManager.getCategories().map { it.name }
        val categoryAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, categories)
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        defaultCategorySpinner.adapter = categoryAdapter
        
        // Устанавливаем текущую категорию по умолчанию
        val currentDefaultCategory = settingsManager.defaultCategory
        // indexOf gives -1 when the stored default is empty or is not among the category names.
        // The spinner then stays on its first item, and pressing Save stores that first name as
        // the new default. For example, a default of "" with categories [Общие, Работа] is saved
        // as "Общие".
        val currentIndex = categories.indexOf(currentDefaultCategory)
        if (currentIndex >= 0) {
            defaultCategorySpinner.setSelection(currentIndex)
        }
        
        saveSettingsButton.setOnClickListener {
            val newSettings = com.almefen.NoteIdSettings(
                includeDate = includeDateCheckBox.isChecked,
                includeTime = includeTimeCheckBox.isChecked,
                includeDomain = includeDomainCheckBox.isChecked,
                includeCategory = includeCategoryCheckBox.isChecked
            )
            
            // Сохраняем настройки идентификатора
            settingsManager.noteIdSettings = newSettings
            
            // Сохраняем настройки отображения профиля пользователя
            settingsManager.showUserName = showUserNameCheckBox.isChecked
            settingsManager.showUserEmail = showUserEmailCheckBox.isChecked
            settingsManager.showUserOutline = showUserOutlineCheckBox.isChecked
            
            // Сохраняем категорию по умолчанию
            val selectedCategory = defaultCategorySpinner.selectedItem as String
            // The default category is taken from the spinner's current item, so it is always one
            // of the names getCategories returned when the dialog opened.
            settingsManager.defaultCategory = selectedCategory
            
            onShowTimedToast("Настройки сохранены", 3000)
            dialog.dismiss()
        }
        
        cancelSettingsButton.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * This dialog is the hub for exported notes files. Each action receives this dialog or a
     * callback so that it can refresh the files list shown here once it succeeds.
     */
    fun showNotesFileManagementDialog() {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_notes_file_management)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        val filesRecyclerView = dialog.findViewById<RecyclerView>(R.id.notesFilesRecyclerView)
        val createFileButton = dialog.findViewById<Button>(R.id.createNotesFileButton)
        val downloadFileButton = dialog.findViewById<Button>(R.id.downloadNotesFileButton)
        val mergeFilesButton = dialog.findViewById<Button>(R.id.mergeNotesFilesButton)
        val refreshButton = dialog.findViewById<Button>(R.id.refreshNotesFilesButton)
        val closeButton = dialog.findViewById<Button>(R.id.closeNotesFileManagementButton)
        
        // Настройка RecyclerView
        filesRecyclerView.layoutManager = LinearLayoutManager(context)
        
        // Загрузка списка файлов
        loadNotesFiles(this, filesRecyclerView, dialog)
        
        createFileButton.setOnClickListener {
            // The callback runs only after a file is created successfully, and it reloads this
            // dialog's list so the new file shows up.
            showCreateFileFromSelectedNotesDialog {
                loadNotesFiles(this, filesRecyclerView, dialog)
            }
        }
        
        // Download and merge both get this dialog. Merge uses it to find notesFilesRecyclerView
        // and refresh it after a successful merge.
        downloadFileButton.setOnClickListener {
            // downloadNotesFileButton -> скачивание файлов
            showDownloadFileSelectionDialog(dialog)
        }
        
        mergeFilesButton.setOnClickListener {
            showMergeFilesSelectionDialog(dialog)
        }
        
        // The list is reloaded before the toast is shown. Nothing is cached, so every refresh
        // lists the files again.
        refreshButton.setOnClickListener {
            loadNotesFiles(this, filesRecyclerView, dialog)
            onShowTimedToast("Список обновлен", 2000)
        }
        
        closeButton.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Files are read through the passed manager's notesFileManager. Each call shown here passes
     * this, so it is the same instance the other methods use. A new NotesFilesAdapter replaces the
     * old one, and dialog goes to the long-press menu so that rename and delete can refresh this
     * same list.
     */
    private fun loadNotesFiles(manager: NotesNavigationManager, filesRecyclerView: RecyclerView, dialog: Dialog) {
        val files = manager.notesFileManager.getNotesFiles()
        val adapter = NotesFilesAdapter(
            files = files,
            onItemClick = { fileInfo ->
                showNotesFileContent(fileInfo)
            },
            onLongClick = { fileInfo ->
                showNotesFileContextMenu(fileInfo, dialog)
            }
        )
        filesRecyclerView.adapter = adapter
    }
    
    private fun showNotesFileContent(file: NotesFileInfo) {
        // The content is read by file name, while size, note count and date come from the
        // NotesFileInfo that was passed in. A null read gives a toast instead of a dialog.
        val content = notesFileManager.getNotesFileContent(file.fileName)
        if (content != null) {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.dialog_network_log)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            
            val contentTextView = dialog.findViewById<android.widget.TextView>(R.id.networkLogTextView)
            contentTextView.text = """
                ФАЙЛ ЗАМЕТОК: ${file.fileName}
                
                Размер: ${formatFileSize(file.fileSize)}
                Заметок: ${file.notesCount}
                Дата: ${file.createdDate}
                
                Содержимое:
                $content
                
                (Нажмите вне диалога для закрытия)
            """.trimIndent()
            
            dialog.setOnCancelListener {
                dialog.dismiss()
            }
            
            dialog.show()
        } else {
            onShowTimedToast("Не удалось прочитать файл", 3000)
        }
    }
    
    /**
     * Отображает контекстное меню для файла заметок (просмотреть, отправить, переименовать, удалить)
     */
    private fun showNotesFileContextMenu(file: NotesFileInfo, parentDialog: Dialog) {
        // Positions follow the options array: 0 view, 1 share, 2 rename, 3 delete, and 4 Cancel,
        // which does nothing. After a rename or delete, the list in parentDialog gets a new
        // adapter built from a fresh getNotesFiles call, which has the same effect as
        // loadNotesFiles.
        val options = arrayOf("Просмотреть", "Отправить", "Переименовать", "Удалить", "Отмена")
        
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Действия с файлом")
        builder.setItems(options) { _, which ->
            when (which) {
                0 -> showNotesFileContent(file) // Просмотреть
                1 -> { // Отправить файл
                    // Sharing uses the stored filePath, not fileName, and checks that the file
                    // exists first. A missing file gives a toast, and onShareFile is never called.
                    val fileToShare = File(file.filePath)
                    if (fileToShare.exists()) {
                        onShareFile(fileToShare, "Файл заметок")
                    } else {
                        onShowTimedToast("Файл не найден", 3000)
                    }
                }
                2 -> { // Переименовать файл
                    val input = EditText(context)
                    input.setText(file.fileName)
                    
                    val renameDialog = AlertDialog.Builder(context)
                    renameDialog.setTitle("Переименовать файл")
                    renameDialog.setView(input)
                    renameDialog.setPositiveButton("Сохранить") { _, _ ->
                        val newName = input.text.toString().trim()
                        // A blank name or an unchanged name closes the dialog silently, with no
                        // rename call and no toast. Any other name, such as "a.json" renamed to
                        // "b.json", is passed to renameNotesFile exactly as typed.
                        if (newName.isNotEmpty() && newName != file.fileName) {
                            if (notesFileManager.renameNotesFile(file.fileName, newName)) {
                                onShowTimedToast("Файл переименован", 3000)
                                // Обновляем список
                                val recyclerView = parentDialog.findViewById<RecyclerView>(R.id.notesFilesRecyclerView)
                                val files = notesFileManager.getNotesFiles()
                                val adapter = NotesFilesAdapter(
                                    files = files,
                                    onItemClick = { fileInfo ->
                                        showNotesFileContent(fileInfo)
                                    },
                                    onLongClick = { fileInfo ->
                                        showNotesFileContextMenu(fileInfo, parentDialog)
                                    }
                                )
                                recyclerView.adapter = adapter
                            } else {
                                onShowTimedToast("Ошибка переименования", 3000)
                            }
                        }
                    }
                    renameDialog.setNegativeButton("Отмена", null)
                    renameDialog.show()
                }
                3 -> { // Удалить файл
                    val confirmDialog = AlertDialog.Builder(context)
                    confirmDialog.setTitle("Удаление файла")
                    confirmDialog.setMessage("Вы уверены, что хотите удалить файл '${file.fileName}'?")
                    confirmDialog.setPositiveButton("Да") { _, _ ->
                        if (notesFileManager.deleteNotesFile(file.fileName)) {
                            onShowTimedToast("Файл удален", 3000)
                            // Обновляем список
                            val recyclerView = parentDialog.findViewById<RecyclerView>(R.id.notesFilesRecyclerView)
                            val files = notesFileManager.getNotesFiles()
                            val adapter = NotesFilesAdapter(
                                files = files,
                                onItemClick = { fileInfo ->
                                    showNotesFileContent(fileInfo)
                                },
                                onLongClick = { fileInfo ->
                                    showNotesFileContextMenu(fileInfo, parentDialog)
                                }
                            )
                            recyclerView.adapter = adapter
                        } else {
                            onShowTimedToast("Ошибка удаления файла", 3000)
                        }
                    }
                    confirmDialog.setNegativeButton("Нет", null)
                    confirmDialog.show()
                }
                // 4 -> Отмена (ничего не делаем)
            }
        }
        
        builder.show()
    }
    
    /**
     * Sizes use 1024-based units with integer division, so values are rounded down. For example,
     * 1023 gives "1023 Б", 1536 gives "1 КБ", and 5,000,000 gives "4 МБ".
     */
    private fun formatFileSize(bytes: Long): String {
        return when {
            bytes < 1024 -> "$bytes Б"
            bytes < 1024 * 1024 -> "${bytes / 1024} КБ"
            else -> "${bytes / (1024 * 1024)} МБ"
        }
    }
    
    /**
     * Category management: a tap opens that category's notes and replaces this dialog, and a long
     * press opens the rename/delete menu. The two buttons build a notes file from a category or
     * add a new top-level category. Both of those keep this dialog open so its list can be
     * refreshed.
     */
    fun showNotesCategoriesDialog() {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_notes_categories)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        val categoriesRecyclerView = dialog.findViewById<RecyclerView>(R.id.notesCategoriesRecyclerView)
        
        val createFileButton = dialog.findViewById<Button>(R.id.createNotesFileFromCategoryButton)
        val createCategoryButton = dialog.findViewById<Button>(R.id.createNotesCategoryButton)
        val closeButton = dialog.findViewById<Button>(R.id.closeNotesCategoriesButton)
        
        // Настройка RecyclerView
        categoriesRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        
        // Загрузка категорий
        loadCategories(this, categoriesRecyclerView, dialog)
        
        createFileButton.setOnClickListener {
            showCreateFileFromCategoryDialog(dialog)
        }
        
        createCategoryButton.setOnClickListener {
            showCreateCategoryDialog(dialog)
        }
        
        closeButton.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    private fun loadCategories(manager: NotesNavigationManager, categoriesRecyclerView: RecyclerView, dialog: Dialog) {
        // Categories are re-read on every load, and a new adapter replaces the old one. dialog is
        // passed to the tap handler so showNotesByCategory can dismiss it, and to the long-press
        // handler so the menu can refresh this list.
        val categories = manager.noteManager.getCategories()
        val adapter = NotesCategoriesAdapter(
            categories = categories,
            onItemClick = { category ->
                // Показываем заметки категории
                showNotesByCategory(category.name, dialog)
            },
            onLongClick = { category ->
                // Показываем контекстное меню
                showCategoryContextMenu(category, dialog)
            }
        )
        categoriesRecyclerView.adapter = adapter
    }
    
    /**
     * The category filter uses the same adapter as category management, but a long press does
     * nothing. Picking a category replaces this dialog with that category's notes.
     */
    fun showNotesCategoryFilterDialog() {
        // notesCategoryFilterButton -> фильтр по категории
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_notes_category_filter)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        val filterRecyclerView = dialog.findViewById<RecyclerView>(R.id.notesCategoryFilterRecyclerView)
        val showAllButton = dialog.findViewById<Button>(R.id.showAllNotesButton)
        val closeButton = dialog.findViewById<Button>(R.id.closeNotesCategoryFilterButton)
        
        // Настройка RecyclerView
        filterRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        
        // Загрузка категорий для фильтра
        loadFilterCategories(this, filterRecyclerView, dialog)
        
        // The full list is opened before this dialog is dismissed, so for a moment both are
        // showing and never neither.
        showAllButton.setOnClickListener {
            showNotesDialog()
            dialog.dismiss()
        }
        
        closeButton.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    private fun loadFilterCategories(manager: NotesNavigationManager, filterRecyclerView: RecyclerView, dialog: Dialog) {
        val categories = manager.noteManager.getCategories()
        val adapter = NotesCategoriesAdapter(
            categories = categories,
            onItemClick = { category ->
                // Показываем заметки выбранной категории
                showNotesByCategory(category.name, dialog)
            },
            onLongClick = { category ->
                // Долгое нажатие в фильтре ничего не делает
            }
        )
        filterRecyclerView.adapter = adapter
    }
    
    /**
     * A second copy of the dialog_notes layout is built, this time filled with NoteRecord items
     * from getNotesByCategory through NotesRecordAdapter. Because the item type differs, the
     * NoteRecord overloads of the view and context-menu methods are used here. The title gets the
     * category name, and parentDialog is dismissed just before show, which replaces the caller's
     * dialog.
     */
    private fun showNotesByCategory(categoryName: String, parentDialog: Dialog) {
        val notes = noteManager.getNotesByCategory(categoryName)
        
        // Создаем диалог для отображения заметок категории
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_notes)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        
        val notesRecyclerView = dialog.findViewById<RecyclerView>(R.id.notesRecyclerView)
        val createNoteButton = dialog.findViewById<Button>(R.id.createNoteButton)
        val notesCategoryButton = dialog.findViewById<Button>(R.id.notesCategoryButton)
        val notesCategoryFilterButton = dialog.findViewById<Button>(R.id.notesCategoryFilterButton)
        val notesSettingsButton = dialog.findViewById<Button>(R.id.notesSettingsButton)
        val notesAdvancedButton = dialog.findViewById<Button>(R.id.notesAdvancedButton)
        val closeNotesButton = dialog.findViewById<Button>(R.id.closeNotesButton)
        
        // Обновляем заголовок
        dialog.findViewById<android.widget.TextView>(R.id.notesTitle)?.text = "Заметки: $categoryName"
        
        // Настройка RecyclerView
        notesRecyclerView.layoutManager = LinearLayoutManager(context)
        
        // Отображаем заметки категории
        val adapter = NotesRecordAdapter(
            notes = notes,
            onNoteClick = { note ->
                // Используем ту же логику, что и в showNotesDialog
                showNoteContentDialog(note)
            },
            onNoteLongClick = { note ->
                // Используем ту же логику, что и в showNotesDialog
                showNoteContextMenu(note, dialog)
            }
        )
        notesRecyclerView.adapter = adapter
        
        // Настройка кнопок
        createNoteButton.setOnClickListener {
            // Unlike the same button in showNotesDialog, this one does not close the category
            // dialog, so the editor opens on top of it.
            showCreateNoteDialog() // создание заметки
        }
        
        notesCategoryButton.setOnClickListener {
            showNotesCategoriesDialog() // notesCategoryButton -> показ диалога категорий
        }
        
        notesCategoryFilterButton.setOnClickListener {
            showNotesCategoryFilterDialog() // notesCategoryFilterButton -> фильтр по категории
        }
        
        notesSettingsButton.setOnClickListener {
            showNoteSettingsDialog(dialog)
        }
        
        notesAdvancedButton.setOnClickListener {
            showNotesFileManagementDialog() // notesAdvancedButton -> операции с файлом заметок
        }
        
        closeNotesButton.setOnClickListener {
            dialog.dismiss()
        }
        
        // Закрываем родительский диалог и показываем диалог заметок категории
        parentDialog.dismiss()
        // This is shown only after parentDialog is dismissed, so the dialog that opened it is
        // replaced rather than stacked.
        dialog.show()
    }
    
    private fun showCreateFileFromCategoryDialog(parentDialog: Dialog) {
        // "Все категории" is put at index 0, so every real category moves down one place. For
        // example, [Общие, Работа] becomes [Все категории, Общие, Работа], and which = 2 picks
        // "Работа". Index 0 is turned into null, which means every note.
        val categories = noteManager.getCategories()
        val categoryNames = categories.map { it.name }.toMutableList()
        categoryNames.add(0, "Все категории")
        
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Создать файл из категории")
        builder.setItems(categoryNames.toTypedArray()) { _, which ->
            val selectedCategory = if (which == 0) null else categoryNames[which]
            createFileFromCategory(selectedCategory)
        }
        builder.setNegativeButton("Отмена", null)
        builder.show()
    }

    /**
     * Диалог выбора конкретных заметок для нового файла.
     */
    private fun showCreateFileFromSelectedNotesDialog(onCreated: () -> Unit) {
        // Each note is read twice: once here to build its label, and again when "Create file" is
        // pressed, so the file gets the content as it is at confirm time. Notes that do not parse
        // at confirm time are skipped without notice. If none are left, a toast appears and no
        // file is created.
        val noteFiles = noteManager.getNotesList()
        if (noteFiles.isEmpty()) {
            onShowTimedToast("Нет заметок для создания файла", 3000)
            return
        }

        val labels = ArrayList<String>()
        noteFiles.forEach { file ->
            val content = noteManager.readNote(file.name)
            val label = try {
                if (content != null) {
                    val json = JSONObject(content)
                    val text = json.optString("text", json.optString("noteText", ""))
                    // A label is at most the first 42 characters of the body, with line breaks
                    // turned into spaces. For example, "Line1\nLine2" becomes "Line1 Line2". An
                    // empty body, a null read or a parse error uses the note's file name instead.
                    if (text.isNotBlank()) text.take(42).replace('\n', ' ') else file.name
                } else file.name
            } catch (_: Exception) {
                file.name
            }
            labels.add(label)
        }
        // Every box starts checked. The array has the same size and order as labels and noteFiles,
        // so the index passed by the multi-choice listener picks the matching note.
        val checked = BooleanArray(labels.size) { true }

        AlertDialog.Builder(context)
            .setTitle("Выберите заметки для файла")
            .setMultiChoiceItems(labels.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton("Создать файл") { _, _ ->
                val selectedNotes = ArrayList<NoteRecord>()
                noteFiles.forEachIndexed { index, file ->
                    if (!checked[index]) return@forEachIndexed
                    val content = noteManager.readNote(file.name)
                    val parsed = content?.let { parseNoteRecord(it) }
                    if (parsed != null) {
                        selectedNotes.add(parsed)
                    }
                }
                if (selectedNotes.isEmpty()) {
                    onShowTimedToast("Не выбраны заметки с корректными данными", 3000)
                    return@setPositiveButton
                }
                // The timestamp only goes down to the minute. Two creations within the same minute
                // pass the same fileName, for example "notes_selected_2024-01-01_10-30.json", to
                // createNewNotesFile.
                val now = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault()).format(Date())
                val fileName = "notes_selected_$now.json"
                val success = notesFileManager.createNewNotesFile(fileName, selectedNotes)
                if (success) {
                    onShowTimedToast("Файл создан: $fileName", 3000)
                    onCreated()
                } else {
                    onShowTimedToast("Ошибка создания файла", 3000)
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Turns one note's JSON into a NoteRecord, using the same field fallbacks as the viewer. A
     * missing id is replaced by a random UUID, so an id-less note gets a different id on every
     * call. metadata.dateTime copies the top-level createdAt. The result is null only when the
     * content is not a valid JSON object.
     */
    private fun parseNoteRecord(content: String): NoteRecord? {
        return try {
            val json = JSONObject(content)
            NoteRecord(
                id = json.optString("id", UUID.randomUUID().toString()),
                createdAt = json.optString("createdAt", ""),
                noteText = json.optString("text", json.optString("noteText", "")),
                metadata = NoteMetadata(
                    url = json.optJSONObject("metadata")?.optString("url", "") ?: "",
                    title = json.optJSONObject("metadata")?.optString("pageTitle", "") ?: "",
                    domain = json.optJSONObject("metadata")?.optString("domain", "") ?: "",
                    timestamp = json.optJSONObject("metadata")?.optLong("timestamp", 0L) ?: 0L,
                    dateTime = json.optString("createdAt", "")
                ),
                category = json.optString("category", "Общие")
            )
        } catch (_: Exception) {
            null
        }
    }
    
    /**
     * A null category builds the record list inline from every note file. This is the same mapping
     * as parseNoteRecord, except that a missing id becomes "". A named category uses
     * getNotesByCategory directly. Either way, an empty result gives a toast, and no file is
     * created.
     */
    private fun createFileFromCategory(categoryName: String?) {
        val notes = if (categoryName == null) {
            // Создаем полный файл всех заметок
            // Объединяем все заметки из всех категорий
            noteManager.getNotesList().mapNotNull { noteFile ->
                try {
                    // mapNotNull drops notes whose content is null or whose JSON fails to parse,
                    // so one bad note does not stop the export.
                    val content = noteManager.readNote(noteFile.name)
                    if (content != null) {
                        val jsonObject = org.json.JSONObject(content)
                        com.almefen.NoteRecord(
                            id = jsonObject.optString("id", ""),
                            createdAt = jsonObject.optString("createdAt", ""),
                            noteText = jsonObject.optString("text", jsonObject.optString("noteText", "")),
                            metadata = com.almefen.NoteMetadata(
                                url = jsonObject.optJSONObject("metadata")?.optString("url", "") ?: "",
                                title = jsonObject.optJSONObject("metadata")?.optString("pageTitle", "") ?: "",
                                domain = jsonObject.optJSONObject("metadata")?.optString("domain", "") ?: "",
                                timestamp = jsonObject.optJSONObject("metadata")?.optLong("timestamp", 0L) ?: 0L,
                                dateTime = jsonObject.optString("createdAt", "")
                            ),
                            category = jsonObject.optString("category", "Общие")
                        )
                    } else null
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            noteManager.getNotesByCategory(categoryName)
        }
        
        if (notes.isEmpty()) {
            onShowTimedToast("Нет заметок для создания файла", 3000)
            return
        }
        
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault())
        // The name is the fixed prefix plus a minute-resolution timestamp and ".json".
        val fileName = "analytic_zametki_${dateFormat.format(Date())}.json"
        
        val success = notesFileManager.createNewNotesFile(fileName, notes)
        if (success) {
            onShowTimedToast("Файл '$fileName' создан", 3000)
        } else {
            onShowTimedToast("Ошибка создания файла", 3000)
        }
    }
    
    /**
     * This creates a top-level category only, with no parent selection. Any false result from
     * addCategory is reported as the name already existing. On success, the categories list in
     * parentDialog gets a new adapter whose handlers keep pointing at that same dialog.
     */
    private fun showCreateCategoryDialog(parentDialog: Dialog) {
        val input = EditText(context)
        input.hint = "Введите название категории"
        
        AlertDialog.Builder(context)
            .setTitle("Создать категорию")
            .setView(input)
            .setPositiveButton("Создать") { _, _ ->
                val categoryName = input.text.toString().trim()
                if (categoryName.isNotEmpty()) {
                    if (noteManager.addCategory(categoryName)) {
                        onShowTimedToast("Категория '$categoryName' создана", 3000)
                        // Обновляем список категорий
                        val categoriesRecyclerView = parentDialog.findViewById<RecyclerView>(R.id.notesCategoriesRecyclerView)
                        val categories = noteManager.getCategories()
                        val adapter = NotesCategoriesAdapter(
                            categories = categories,
                            onItemClick = { category ->
                                showNotesByCategory(category.name, parentDialog)
                            },
                            onLongClick = { category ->
                                showCategoryContextMenu(category, parentDialog)
                            }
                        )
                        categoriesRecyclerView.adapter = adapter
                    } else {
                        onShowTimedToast("Категория '$categoryName' уже существует", 3000)
                    }
                } else {
                    onShowTimedToast("Название категории не может быть пустым", 3000)
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
    
    /**
     * Positions: 0 rename, 1 delete, and 2 Cancel, which does nothing. A rename is skipped
     * silently when the new name is blank or unchanged. After a successful rename or delete, the
     * categories list in parentDialog is rebuilt with handlers bound to the same dialog.
     */
    private fun showCategoryContextMenu(category: Category, parentDialog: Dialog) {
        val options = arrayOf("Переименовать", "Удалить", "Отмена")
        
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Действия с категорией")
        builder.setItems(options) { _, which ->
            when (which) {
                0 -> { // Переименовать
                    val input = EditText(context)
                    input.setText(category.name)
                    
                    AlertDialog.Builder(context)
                        .setTitle("Переименовать категорию")
                        .setView(input)
                        .setPositiveButton("Сохранить") { _, _ ->
                            val newName = input.text.toString().trim()
                            if (newName.isNotEmpty() && newName != category.name) {
                                if (noteManager.renameCategory(category.name, newName)) {
                                    onShowTimedToast("Категория переименована", 3000)
                                    // Обновляем список категорий
                                    val categoriesRecyclerView = parentDialog.findViewById<RecyclerView>(R.id.notesCategoriesRecyclerView)
                                    val categories = noteManager.getCategories()
                                    val adapter = NotesCategoriesAdapter(
                                        categories = categories,
                                        onItemClick = { cat ->
                                            showNotesByCategory(cat.name, parentDialog)
                                        },
                                        onLongClick = { cat ->
                                            showCategoryContextMenu(cat, parentDialog)
                                        }
                                    )
                                    categoriesRecyclerView.adapter = adapter
                                } else {
                                    onShowTimedToast("Ошибка переименования", 3000)
                                }
                            }
                        }
                        .setNegativeButton("Отмена", null)
                        .show()
                }
                1 -> { // Удалить
                    AlertDialog.Builder(context)
                        .setTitle("Удаление категории")
                        .setMessage("Вы уверены, что хотите удалить категорию '${category.name}'? Заметки из этой категории будут перемещены в категорию по умолчанию.")
                        .setPositiveButton("Да") { _, _ ->
                            if (noteManager.deleteCategory(category.name)) {
                                onShowTimedToast("Категория удалена", 3000)
                                // Обновляем список категорий
                                val categoriesRecyclerView = parentDialog.findViewById<RecyclerView>(R.id.notesCategoriesRecyclerView)
                                val categories = noteManager.getCategories()
                                val adapter = NotesCategoriesAdapter(
                                    categories = categories,
                                    onItemClick = { cat ->
                                        showNotesByCategory(cat.name, parentDialog)
                                    },
                                    onLongClick = { cat ->
                                        showCategoryContextMenu(cat, parentDialog)
                                    }
                                )
                                categoriesRecyclerView.adapter = adapter
                            } else {
                                onShowTimedToast("Ошибка удаления категории", 3000)
                            }
                        }
                        .setNegativeButton("Нет", null)
                        .show()
                }
                // 2 -> Отмена (ничего не делаем)
            }
        }
        
        builder.show()
    }
    
    private fun showDownloadFileSelectionDialog(parentDialog: Dialog) {
        // An empty file list stops here with a toast. Otherwise the dialog's item index maps
        // straight back into this same files list.
        val files = notesFileManager.getNotesFiles()
        if (files.isEmpty()) {
            onShowTimedToast("Нет файлов для скачивания", 3000)
            return
        }
        
        val fileNames = files.map { it.fileName }
        
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Выберите файл для скачивания")
        builder.setItems(fileNames.toTypedArray()) { _, which ->
            val selectedFile = files[which]
            downloadNotesFile(selectedFile)
        }
        builder.setNegativeButton("Отмена", null)
        builder.show()
    }
    
    /**
     * The file's content is copied to a file of the same name in cacheDir, replacing any earlier
     * copy. That copy is shared through a content URI from FileProvider, using the authority
     * packageName plus ".fileprovider". The read-permission flag lets the receiving app open that
     * URI. Any exception on this path is caught and its message shown in a toast.
     */
    private fun downloadNotesFile(file: NotesFileInfo) {
        val content = notesFileManager.getNotesFileContent(file.fileName)
        if (content != null) {
            try {
                // Создаем временный файл для отправки
                val tempFile = File(context.cacheDir, file.fileName)
                tempFile.writeText(content)
                
                // Отправляем файл
                val fileUri = androidx.core.content.FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    tempFile
                )
                
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "application/json"
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    putExtra(Intent.EXTRA_SUBJECT, file.fileName)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                
                context.startActivity(Intent.createChooser(shareIntent, "Скачать файл заметок"))
                onShowTimedToast("Файл '${file.fileName}' отправлен для скачивания", 3000)
            } catch (e: Exception) {
                e.printStackTrace()
                onShowTimedToast("Ошибка скачивания файла: ${e.message}", 3000)
            }
        } else {
            onShowTimedToast("Ошибка чтения файла", 3000)
        }
    }
    
    private fun showMergeFilesSelectionDialog(parentDialog: Dialog) {
        val files = notesFileManager.getNotesFiles()
        // The list has to hold at least two files before the selection dialog opens.
        if (files.size < 2) {
            onShowTimedToast("Для объединения нужно минимум 2 файла", 3000)
            return
        }
        
        val fileNames = files.map { it.fileName }
        // selectedFiles follows the checkboxes in the order they were tapped. For example,
        // checking A, then B, then unchecking A leaves [B]. The positive button then still needs
        // at least two entries.
        val selectedFiles = mutableListOf<NotesFileInfo>()
        
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Выберите файлы для объединения")
        builder.setMultiChoiceItems(fileNames.toTypedArray(), null) { _, which, isChecked ->
            if (isChecked) {
                selectedFiles.add(files[which])
            } else {
                selectedFiles.remove(files[which])
            }
        }
        builder.setPositiveButton("Объединить") { _, _ ->
            if (selectedFiles.size >= 2) {
                // Показываем диалог для ввода имени нового файла
                showMergeConfirmationDialog(selectedFiles, parentDialog)
            } else {
                onShowTimedToast("Выберите минимум 2 файла", 3000)
            }
        }
        builder.setNegativeButton("Отмена", null)
        builder.show()
    }
    
    private fun showMergeConfirmationDialog(selectedFiles: List<NotesFileInfo>, parentDialog: Dialog) {
        // The name field is pre-filled with "merged_notes_" plus a minute-resolution timestamp and
        // ".json", and it can be edited freely. Only an empty name is refused. The merged file is
        // created from the selected names in tap order, and on success the files list in
        // parentDialog is rebuilt.
        val input = EditText(context)
        input.hint = "Введите название нового файла"
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault())
        input.setText("merged_notes_${dateFormat.format(Date())}.json")
        
        AlertDialog.Builder(context)
            .setTitle("Объединить файлы")
            .setMessage("Объединить ${selectedFiles.size} файлов в один?")
            .setView(input)
            .setPositiveButton("Объединить") { _, _ ->
                val newFileName = input.text.toString().trim()
                if (newFileName.isNotEmpty()) {
                    val fileNames = selectedFiles.map { it.fileName }
                    
                    if (notesFileManager.mergeNotesFiles(fileNames, newFileName)) {
                        onShowTimedToast("Файлы объединены в '$newFileName'", 3000)
                        // Обновляем список файлов
                        val filesRecyclerView = parentDialog.findViewById<RecyclerView>(R.id.notesFilesRecyclerView)
                        val files = notesFileManager.getNotesFiles()
                        val adapter = NotesFilesAdapter(
                            files = files,
                            onItemClick = { file ->
                                showNotesFileContent(file)
                            },
                            onLongClick = { file ->
                                showNotesFileContextMenu(file, parentDialog)
                            }
                        )
                        filesRecyclerView.adapter = adapter
                    } else {
                        onShowTimedToast("Ошибка объединения файлов", 3000)
                    }
                } else {
                    onShowTimedToast("Введите название файла", 3000)
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
    
    // Вспомогательные методы для управления категориями
    
    private fun updateCategoryButtonText(button: Button, category: String) {
        // An empty string stands for the default category, both here and in the value that
        // showCategorySelectionDialog reports.
        button.text = if (category.isEmpty()) "По умолчанию" else category
    }
    
    private fun showCategorySelectionDialog(parentDialog: Dialog, onCategorySelected: (String) -> Unit) {
        // The options are "По умолчанию" first, then the sorted category names, then "+ Создать
        // новую категорию" last. Choices are matched by their text, so a category whose name
        // equals one of the two fixed labels is handled as that label.
        val categories = noteManager.getCategoryNames().sorted()
        val categoryOptions = mutableListOf("По умолчанию")
        categoryOptions.addAll(categories)
        categoryOptions.add("+ Создать новую категорию")
        
        AlertDialog.Builder(context)
            .setTitle("Выберите категорию")
            .setItems(categoryOptions.toTypedArray()) { itemsDialog, which ->
                val selected = categoryOptions[which]
                
                when (selected) {
                    "По умолчанию" -> onCategorySelected("")
                    "+ Создать новую категорию" -> {
                        // The create path dismisses the list and returns early, so the shared
                        // dismiss below runs only for the other two choices. onCategorySelected is
                        // called later, and only if the new category is actually added.
                        itemsDialog.dismiss()
                        showCreateNoteCategoryDialog(parentDialog, onCategorySelected)
                        return@setItems
                    }
                    else -> onCategorySelected(selected)
                }
                itemsDialog.dismiss()
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
    
    /**
     * The form is built in code: a name field and a spinner of parents, where "Без родителя" sits
     * at position 0 and is selected at first. Padding values are in pixels. On success the new
     * name is passed straight to onCategorySelected, so the note editor switches to it. The
     * neutral button opens category management and does not call that callback.
     */
    private fun showCreateNoteCategoryDialog(parentDialog: Dialog, onCategorySelected: (String) -> Unit) {
        val existingCategories = noteManager.getCategoryNames().sorted()
        val parentOptions = mutableListOf("Без родителя")
        parentOptions.addAll(existingCategories)

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 20, 40, 10)
        }

        val nameInput = EditText(context).apply {
            hint = "Название категории"
        }
        val parentLabel = TextView(context).apply {
            text = "Родительская категория"
            setPadding(0, 16, 0, 8)
        }
        val parentSpinner = Spinner(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, parentOptions).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        }
        container.addView(nameInput)
        container.addView(parentLabel)
        container.addView(parentSpinner)

        AlertDialog.Builder(context)
            .setTitle("Новая категория заметок")
            .setView(container)
            .setPositiveButton("Создать") { _, _ ->
                val rawName = nameInput.text.toString().trim()
                if (rawName.isEmpty()) {
                    onShowTimedToast("Название категории не может быть пустым", 3000)
                    return@setPositiveButton
                }

                // The parent is read by spinner position from the same list the adapter was built
                // on. A chosen parent gives a path-style name, for example "Работа" and "Отчёты"
                // become "Работа > Отчёты".
                val selectedParent = parentOptions[parentSpinner.selectedItemPosition]
                val finalName = if (selectedParent == "Без родителя") {
                    rawName
                } else {
                    "$selectedParent > $rawName"
                }

                if (noteManager.addCategory(finalName)) {
                    onShowTimedToast("Категория '$finalName' создана", 3000)
                    onCategorySelected(finalName)
                } else {
                    onShowTimedToast("Категория '$finalName' уже существует", 3000)
                }
            }
            .setNeutralButton("Управление категориями") { _, _ ->
                showNotesCategoriesDialog()
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * The size comes from the current screen size in pixels. For example, 1080×2400 gives
     * 1015×1968, since 1080 × 0.94 = 1015.2, which is truncated, and 2400 × 0.82 = 1968.
     */
    private fun configureCreateNoteDialogSize(dialog: Dialog) {
        val displayMetrics = context.resources.displayMetrics
        val targetWidth = (displayMetrics.widthPixels * 0.94f).toInt()
        val targetHeight = (displayMetrics.heightPixels * 0.82f).toInt()
        dialog.window?.setLayout(targetWidth, targetHeight)
    }

    private fun setupCreateNoteFocusMode(
        dialog: Dialog,
        noteInput: EditText,
        saveButton: Button,
        cancelButton: Button,
        selectCategoryButton: Button,
        focusModeButton: Button
    ) {
        // root is passed on as nullable, so applyFocusMode can use safe calls when the layout has
        // no noteDialogRoot view. isFocusMode belongs to this dialog only and starts as false,
        // matching the white look that was set when the dialog was built.
        val root = dialog.findViewById<LinearLayout>(R.id.noteDialogRoot)
        var isFocusMode = false

        // Each tap flips the flag and then reapplies the whole look for the new state, so repeated
        // taps switch cleanly between the two modes.
        focusModeButton.setOnClickListener {
            isFocusMode = !isFocusMode
            applyFocusMode(
                dialog = dialog,
                root = root,
                saveButton = saveButton,
                cancelButton = cancelButton,
                selectCategoryButton = selectCategoryButton,
                focusModeButton = focusModeButton,
                noteInput = noteInput,
                enabled = isFocusMode
            )
        }
    }

    private fun applyFocusMode(
        dialog: Dialog,
        root: LinearLayout?,
        saveButton: Button,
        cancelButton: Button,
        selectCategoryButton: Button,
        focusModeButton: Button,
        noteInput: EditText,
        enabled: Boolean
    ) {
        // When enabled, the window and root become transparent, the other buttons fade to 0.14
        // alpha, the editor drops to 0.78 over a half-transparent white background, and the toggle
        // stays at 0.9 with its label set to "Обычно". When disabled, every one of these values
        // goes back to what the dialog was built with, including the edittext_bg background and
        // the "Лупа" label.
        if (enabled) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            root?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            saveButton.alpha = 0.14f
            cancelButton.alpha = 0.14f
            selectCategoryButton.alpha = 0.14f
            focusModeButton.alpha = 0.9f
            focusModeButton.text = "Обычно"
            noteInput.alpha = 0.78f
            noteInput.setBackgroundColor(android.graphics.Color.parseColor("#88FFFFFF"))
        } else {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            root?.setBackgroundColor(Color.WHITE)
            saveButton.alpha = 1f
            cancelButton.alpha = 1f
            selectCategoryButton.alpha = 1f
            focusModeButton.alpha = 1f
            focusModeButton.text = "Лупа"
            noteInput.alpha = 1f
            noteInput.setBackgroundResource(R.drawable.edittext_bg)
        }
    }
}
