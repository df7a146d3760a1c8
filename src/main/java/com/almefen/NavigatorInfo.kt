package com.almefen

/**
 * The page's navigator object; doNotTrack is null when the browser does not report it.
 */
data class NavigatorInfo(
    val userAgent: String,
    val language: String,
    val platform: String,
    val cookieEnabled: Boolean,
    val doNotTrack: String?,
    val hardwareConcurrency: Int,
    val maxTouchPoints: Int,
    val vendor: String,
    val vendorSub: String,
    val productSub: String,
    val appName: String,
    val appVersion: String,
    val appCodeName: String
)
