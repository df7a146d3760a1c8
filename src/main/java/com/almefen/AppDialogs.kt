package com.almefen

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almefen.databinding.DialogAdvancedBinding
import com.almefen.databinding.DialogFileContentBinding
import com.almefen.databinding.DialogFileManagementBinding
import com.almefen.databinding.DialogFragmentsBinding
import com.almefen.databinding.ItemFileBinding
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's own dialogs, opened through MainActivity: fragments, app settings, advanced functions
 * (FileManager, SecurityManager), security state, the app's files and the network log.
 */
class AppDialogs(private val activity: MainActivity) {
    private val fileManager = FileManager(activity)
    private val securityManager = SecurityManager(activity)
    /**
     * Read through the activity on each access, not captured at construction.
     */
    private val settings get() = activity.settingsManager

    private fun message(text: String) = activity.showTimedMessage(text, 3000)

    /**
     * Every dialog here gets a white window background. The Dialog comes back already shown, so
     * callers attach close or dismiss handlers afterwards.
     */
    private fun show(root: View): Dialog = Dialog(activity).apply {
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        show()
    }

    /** The saved fragments (or the given ones, e.g. search results); the browser icon goes back to the page. */
    fun showFragmentsDialog(files: List<FragmentFile> = activity.fragmentCapture.fragmentFiles()) {
        val binding = DialogFragmentsBinding.inflate(activity.layoutInflater)
        val dialog = show(binding.root)
        binding.fragmentsRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.fragmentsRecyclerView.adapter = FragmentsAdapter(files, ::showFragment, ::commentOnFragment)
        binding.browserIconButton.setOnClickListener { dialog.dismiss() }
        // The dialog stays open with an empty list; the message only explains it.
        if (files.isEmpty()) message("Фрагментов нет")
    }

    private fun showFragment(file: FragmentFile) {
        // An unreadable or malformed file falls back to an empty object. The dialog still opens,
        // titled with the file name and with blank fields.
        val json = runCatching { JSONObject(File(file.path).readText()) }.getOrElse { JSONObject() }
        val meta = json.optJSONObject("metadata") ?: JSONObject()
        AlertDialog.Builder(activity)
            .setTitle(meta.optString("title", file.name))
            .setMessage(
                "${json.optString("selectedText")}\n\nКонтекст: ${json.optString("contextText")}\n\n" +
                    "${meta.optString("url")}\n${json.optString("dateTime")} • ${json.optString("category", "Общие")}"
            )
            .setPositiveButton("Комментировать") { _, _ -> commentOnFragment(file) }
            .setNegativeButton("Закрыть", null)
            .show()
    }

    /**
     * The note key is the file name stripped of prefix and suffix, e.g. "fragment_abc.json" gives
     * "abc"; either part may be absent.
     */
    private fun commentOnFragment(file: FragmentFile) =
        activity.notesNavigationManager.showCreateNoteDialog(file.name.removePrefix("fragment_").removeSuffix(".json"))

    /** SettingsManager's fields; the values are saved when the dialog closes, reset restores the defaults. */
    fun showSettingsDialog() {
        val root = activity.layoutInflater.inflate(R.layout.dialog_settings, null)
        val name = root.findViewById<EditText>(R.id.userNameInput)
        val email = root.findViewById<EditText>(R.id.userEmailInput)
        val notes = root.findViewById<EditText>(R.id.userNotesInput)
        val folder = root.findViewById<Spinner>(R.id.autoFolderSpinner)
        val contextSize = root.findViewById<SeekBar>(R.id.contextSizeSeekBar)
        val contextSizeValue = root.findViewById<TextView>(R.id.contextSizeValue)
        val mode = root.findViewById<RadioGroup>(R.id.fragmentModeRadioGroup)
        // The current autoFolder comes first, so it stays selectable even if no category carries
        // it. distinct drops the copy when it equals "Общие" or a category name.
        val folders = (listOf(settings.autoFolder, "Общие") + NoteManager(activity).getCategoryNames()).distinct()
        folder.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, folders)
        contextSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                contextSizeValue.text = "Контекст: $progress символов"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        fun fill() {
            name.setText(settings.userName)
            email.setText(settings.userEmail)
            notes.setText(settings.userNotes)
            // After a reset the default folder may be missing from this list, built once at open;
            // indexOf gives -1 and the first entry is selected.
            folder.setSelection(folders.indexOf(settings.autoFolder).coerceAtLeast(0))
            contextSize.progress = settings.contextSize
            // SeekBar clamps progress to its range, so the label shows the clamped value, not the
            // raw setting.
            contextSizeValue.text = "Контекст: ${contextSize.progress} символов"
            mode.check(if (settings.fragmentMode) R.id.doubleClickMode else R.id.singleClickMode)
        }
        fill()
        root.findViewById<Button>(R.id.resetSettingsButton).setOnClickListener {
            settings.resetToDefaults()
            fill()
            message("Настройки сброшены")
        }
        // Any close saves, including back or an outside tap, and there is no cancel. After a reset
        // the refilled defaults are what gets saved unless edited again.
        show(root).setOnDismissListener {
            settings.userName = name.text.toString()
            settings.userEmail = email.text.toString()
            settings.userNotes = notes.text.toString()
            // The list always holds "Общие", so a selected item exists.
            settings.autoFolder = folder.selectedItem as String
            settings.contextSize = contextSize.progress
            settings.fragmentMode = mode.checkedRadioButtonId == R.id.doubleClickMode
        }
    }

    fun showAdvancedDialog() {
        val b = DialogAdvancedBinding.inflate(activity.layoutInflater)
        val dialog = show(b.root)
        b.backupButton.setOnClickListener {
            message(fileManager.createBackup()?.let { "Резервная копия создана: ${it.name}" } ?: "Не удалось создать резервную копию")
        }
        b.restoreButton.setOnClickListener { chooseBackup() }
        b.cleanupButton.setOnClickListener { chooseCleanup() }
        b.exportAllButton.setOnClickListener {
            message(fileManager.exportAllData()?.let { "Данные экспортированы: ${it.absolutePath}" } ?: "Не удалось экспортировать данные")
        }
        b.statsButton.setOnClickListener { showStats() }
        b.searchButton.setOnClickListener {
            ask("Поиск фрагментов", listOf("Текст"), password = false) { (query) ->
                showFragmentsDialog(fileManager.searchFragments(query).map { it.toFragmentFile() })
            }
        }
        b.repairButton.setOnClickListener {
            val result = fileManager.repairData()
            // An empty map means the fragments folder was unavailable; otherwise it carries
            // "repaired" and "deleted".
            message(if (result.isEmpty()) "Папка фрагментов недоступна" else "Исправлено: ${result["repaired"]}, удалено повреждённых: ${result["deleted"]}")
        }
        b.setPasswordButton.setOnClickListener {
            if (securityManager.isPasswordSet()) message("Пароль уже установлен")
            else ask("Установить пароль", listOf("Пароль")) { (password) ->
                message(if (password.isNotEmpty() && securityManager.setPassword(password)) "Пароль установлен" else "Пароль не установлен")
            }
        }
        b.changePasswordButton.setOnClickListener {
            ask("Сменить пароль", listOf("Текущий пароль", "Новый пароль")) { (old, new) ->
                message(when {
                    // A wrong current password is reported first. An empty new password leaves the
                    // old one in place.
                    !securityManager.checkPassword(old) -> "Неверный пароль"
                    new.isNotEmpty() && securityManager.setPassword(new) -> "Пароль изменён"
                    else -> "Пароль не изменён"
                })
            }
        }
        b.removePasswordButton.setOnClickListener {
            ask("Удалить пароль", listOf("Текущий пароль")) { (password) ->
                message(if (securityManager.checkPassword(password) && securityManager.removePassword()) "Пароль удалён" else "Неверный пароль")
            }
        }
        // Set before the listener is attached, so the initial state neither calls
        // setEncryptionEnabled nor shows a message.
        b.encryptionSwitch.isChecked = securityManager.isEncryptionEnabled()
        b.encryptionSwitch.setOnCheckedChangeListener { _, on ->
            securityManager.setEncryptionEnabled(on)
            message(if (on) "Шифрование включено" else "Шифрование выключено")
        }
        b.analyticsButton.setOnClickListener { activity.networkMonitor.showAnalysisDialog() }
        b.logsButton.setOnClickListener { showNetworkLogDialog() }
        b.closeAdvancedButton.setOnClickListener { dialog.dismiss() }
    }

    /**
     * One EditText per hint, in order; onOk gets their texts in the same order, so callers
     * destructure by position. Inputs are masked unless password is false. Cancel calls nothing.
     */
    private fun ask(title: String, hints: List<String>, password: Boolean = true, onOk: (List<String>) -> Unit) {
        val inputs = hints.map { hint ->
            EditText(activity).apply {
                this.hint = hint
                if (password) inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        val box = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; inputs.forEach { addView(it) } }
        AlertDialog.Builder(activity).setTitle(title).setView(box)
            .setPositiveButton("OK") { _, _ -> onOk(inputs.map { it.text.toString() }) }
            .setNegativeButton("Отмена", null)
            .show()
    }

    private fun chooseBackup() {
        val backups = fileManager.getBackupFiles()
        // return with message() ends the function after showing it.
        if (backups.isEmpty()) return message("Резервных копий нет")
        AlertDialog.Builder(activity).setTitle("Восстановить из копии")
            .setItems(backups.map { it.name }.toTypedArray()) { _, i ->
                message(if (fileManager.restoreFromBackup(backups[i])) "Фрагменты восстановлены" else "Не удалось восстановить фрагменты")
            }
            .show()
    }

    private fun chooseCleanup() {
        // The same index i picks the day count shown in the list.
        val days = intArrayOf(7, 30, 90)
        AlertDialog.Builder(activity).setTitle("Удалить фрагменты старше")
            .setItems(days.map { "$it дней" }.toTypedArray()) { _, i ->
                message("Удалено фрагментов: ${fileManager.cleanupOldFragments(days[i])}")
            }
            .show()
    }

    private fun showStats() {
        val s = fileManager.getFileStats()
        // Sizes are in bytes; a missing key prints as "null".
        AlertDialog.Builder(activity).setTitle("Статистика")
            .setMessage("Фрагментов: ${s["totalFragments"]}\nРазмер: ${s["totalSize"]} Б\nРезервных копий: ${s["totalBackups"]}\nРазмер копий: ${s["backupSize"]} Б")
            .setPositiveButton("OK", null)
            .show()
    }

    fun showSecurityDialog() {
        // The layout root must be a LinearLayout. The state line goes in at index 0, above the
        // layout's own views. The state is read once at open.
        val root = activity.layoutInflater.inflate(R.layout.dialog_security, null) as LinearLayout
        val state = securityManager.getSecurityStats()
        root.addView(TextView(activity).apply {
            setTextColor(Color.BLACK)
            text = "Пароль: ${if (state["passwordSet"] == true) "установлен" else "не установлен"}\n" +
                "Шифрование: ${if (state["encryptionEnabled"] == true) "включено" else "выключено"}\n" +
                "Ключ шифрования: ${if (state["secretKeySet"] == true) "создан" else "нет"}"
        }, 0)
        val dialog = show(root)
        root.findViewById<Button>(R.id.closeSecurityButton).setOnClickListener { dialog.dismiss() }
    }

    /** The fragments, their backups and full exports: view, delete (long press), create an export, merge into a backup. */
    fun showFileManagementDialog() {
        val b = DialogFileManagementBinding.inflate(activity.layoutInflater)
        val dialog = show(b.root)
        b.filesRecyclerView.layoutManager = LinearLayoutManager(activity)
        // Each refresh lists the folders anew and replaces the adapter. A delete passes refresh,
        // which runs only when the file was actually removed.
        fun refresh() {
            b.filesRecyclerView.adapter = FilesAdapter(appFiles(), ::showFileContent) { file -> confirmDelete(file, ::refresh) }
        }
        refresh()
        b.createFileButton.setOnClickListener {
            message(fileManager.exportAllData()?.let { "Создан файл ${it.name}" } ?: "Нет фрагментов для экспорта")
            refresh()
        }
        b.mergeFilesButton.setOnClickListener {
            message(fileManager.createBackup()?.let { "Фрагменты объединены в ${it.name}" } ?: "Нет фрагментов для объединения")
            refresh()
        }
        b.refreshButton.setOnClickListener { refresh() }
        b.closeFileManagementButton.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Three sources: internal fragments, external backups, and exports in the external root picked
     * by name prefix. A missing folder lists as null and is dropped by listOfNotNull; subfolders
     * are dropped by isFile. Newest first.
     */
    private fun appFiles(): List<File> {
        val external = activity.getExternalFilesDir(null)
        return listOfNotNull(
            File(activity.filesDir, "fragments").listFiles(),
            File(external, "backups").listFiles(),
            external?.listFiles { f -> f.name.startsWith("KRT_Full_Export_") }
        ).flatMap { it.toList() }.filter { it.isFile }.sortedByDescending { it.lastModified() }
    }

    private fun showFileContent(file: File) {
        val b = DialogFileContentBinding.inflate(activity.layoutInflater)
        val dialog = show(b.root)
        // An unreadable file shows as empty, and Copy then copies an empty text.
        val content = runCatching { file.readText() }.getOrDefault("")
        b.fileContentTitle.text = file.name
        b.fileContentText.text = content
        b.copyContentButton.setOnClickListener {
            (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText(file.name, content))
            message("Скопировано")
        }
        b.closeContentButton.setOnClickListener { dialog.dismiss() }
    }

    private fun confirmDelete(file: File, onDeleted: () -> Unit) {
        AlertDialog.Builder(activity).setTitle("Удалить файл?").setMessage(file.name)
            .setPositiveButton("Удалить") { _, _ -> if (file.delete()) onDeleted() else message("Не удалось удалить файл") }
            .setNegativeButton("Отмена", null)
            .show()
    }

    private class FilesAdapter(
        private val files: List<File>,
        private val onClick: (File) -> Unit,
        private val onLongClick: (File) -> Unit
    ) : RecyclerView.Adapter<FilesAdapter.Holder>() {
        class Holder(val binding: ItemFileBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemFileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = files.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val file = files[position]
            holder.binding.fileNameText.text = file.name
            // The parent folder name tells fragments, backups and exports apart. The size is in
            // bytes.
            holder.binding.fileInfoText.text = "${file.parentFile?.name} | ${file.length()} Б | " +
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(file.lastModified()))
            holder.itemView.setOnClickListener { onClick(file) }
            holder.itemView.setOnLongClickListener { onLongClick(file); true }
        }
    }

    /** The requests of the current monitoring session. */
    fun showNetworkLogDialog() {
        val root = activity.layoutInflater.inflate(R.layout.dialog_network_log, null)
        // The session is read once; requests logged after opening do not appear.
        val session = activity.networkMonitor.getCurrentSession()
        val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        root.findViewById<TextView>(R.id.networkLogTextView).apply {
            text = if (session == null) "Мониторинг не активен: журнал пуст" else buildString {
                appendLine("Сессия с ${time.format(Date(session.startTime))}: запросов ${session.totalRequests}, подозрительных ${session.suspiciousRequests}")
                session.requests.forEach { appendLine("${time.format(Date(it.timestamp))} ${it.method} ${it.url} [${it.suspicious.riskLevel}]") }
            }
            setTextIsSelectable(true)
        }
        show(root)
    }
}
