/*
 * Brokers WebView camera and microphone requests. handleWebPermissionRequest grants at once when
 * no capture resource is asked for, asks the user when the needed Android permissions are already
 * held, and otherwise stores the request and asks Android for the missing permissions.
 * onAndroidPermissionsResult must be called after that system prompt; it grants whichever capture
 * resources are now permitted. At most one request waits at a time, and denyPendingIfMatches
 * denies it.
 */
package com.almefen

import android.Manifest
import android.webkit.PermissionRequest

class WebRtcPermissionManager(
    private val isAndroidPermissionGranted: (String) -> Boolean,
    private val requestAndroidPermissions: (Array<String>) -> Unit,
    private val askUserConsent: (PermissionRequest, (Boolean) -> Unit) -> Unit
) {
    private var pendingRequest: PermissionRequest? = null
    private var pendingResources: Array<String> = emptyArray()

    fun handleWebPermissionRequest(request: PermissionRequest) {
        // A set, so a request naming video twice still asks for CAMERA once.
        val required = mutableSetOf<String>()
        for (resource in request.resources) {
            when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                    if (!isAndroidPermissionGranted(Manifest.permission.CAMERA)) {
                        required.add(Manifest.permission.CAMERA)
                    }
                }
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> {
                    if (!isAndroidPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                        required.add(Manifest.permission.RECORD_AUDIO)
                    }
                }
                else -> {
                    // Other resources need no Android permission.
                }
            }
        }

        if (required.isEmpty()) {
            // Camera and microphone reach a page only when its user allows them, even once the
            // app already holds those Android permissions.
            if (request.resources.any { it == PermissionRequest.RESOURCE_VIDEO_CAPTURE || it == PermissionRequest.RESOURCE_AUDIO_CAPTURE }) {
                askUserConsent(request) { allowed -> if (allowed) request.grant(request.resources) else request.deny() }
            } else {
                request.grant(request.resources)
            }
            return
        }

        // A newer request displaces any waiting one, which is denied so it does not stay
        // unanswered.
        pendingRequest?.deny()
        pendingRequest = request
        pendingResources = request.resources
        requestAndroidPermissions(required.toTypedArray())
    }

    /**
     * Grants only the capture resources whose permission is now held; e.g. video plus audio with
     * only CAMERA granted yields a grant for video alone. Non-capture resources of the stored
     * request are not granted here.
     */
    fun onAndroidPermissionsResult() {
        val pending = pendingRequest ?: return
        val granted = mutableListOf<String>()
        for (resource in pendingResources) {
            when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                    if (isAndroidPermissionGranted(Manifest.permission.CAMERA)) {
                        granted.add(resource)
                    }
                }
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> {
                    if (isAndroidPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                        granted.add(resource)
                    }
                }
            }
        }

        if (granted.isNotEmpty()) {
            pending.grant(granted.toTypedArray())
        } else {
            pending.deny()
        }
        clearPending()
    }

    fun denyPendingIfMatches(request: PermissionRequest?) {
        val pending = pendingRequest ?: return
        // A null argument denies whatever is pending; a different request leaves the pending one
        // waiting.
        if (request != null && request != pending) return
        pending.deny()
        clearPending()
    }

    /**
     * Resets both fields together, so a later result call finds nothing pending and returns early.
     */
    private fun clearPending() {
        pendingRequest = null
        pendingResources = emptyArray()
    }
}
