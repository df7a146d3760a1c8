/*
 * Turns a drawer action id into behavior. NONE and WEB_LINK are handled here through the injected
 * callbacks, and every other id goes to a handler added by register, which must happen before
 * execute.
 */
package com.almefen

class BottomDrawerActionExecutor(
    private val onShowMessage: (String) -> Unit,
    private val onOpenWebUrl: (String) -> Unit,
) {
    private val handlers = mutableMapOf<String, () -> Unit>()

    fun register(actionId: String, handler: () -> Unit) {
        // Registering the same id again replaces the earlier handler. Handlers stored under NONE
        // or WEB_LINK are never reached, because execute matches those ids first.
        handlers[actionId] = handler
    }

    fun execute(actionId: String, slot: BottomDrawerSlotConfig? = null) {
        when (actionId) {
            BottomDrawerActionIds.NONE -> onShowMessage("Говорит Аврора: настройте её")
            BottomDrawerActionIds.WEB_LINK -> {
                // With no slot, or a URL that is blank after trimming, the user gets the
                // not-configured message and nothing is opened.
                val url = slot?.webUrl?.trim().orEmpty()
                if (url.isBlank()) {
                    onShowMessage("Веб кнопка не настроена")
                } else {
                    onOpenWebUrl(url)
                }
            }
            else -> handlers[actionId]?.invoke() ?: onShowMessage("Действие пока не подключено")
        }
    }
}
