/*
 * Flags a NetworkRequest as tracking, fingerprinting or data collection by matching its host
 * against a fixed domain set and its URL and header names against keyword sets, then attaches the
 * findings as SuspiciousInfo. The detectors are private and reached only through analyzeRequest.
 * Each reads only the request's url, headers, body and ajax/fetch/XHR flags and changes no state,
 * so they can run in any order. calculateRiskLevel turns three of the boolean detectors plus
 * checks on the request's shape into a weighted score that maps to a RiskLevel. The public
 * isSuspiciousDomain serves both the tracking check and the domain list.
 */
package com.almefen

import android.net.Uri
import android.util.Log

/**
 * Privacy Analyzer
 * Analyzes network requests to detect suspicious tracking and fingerprinting attempts
 */
class PrivacyAnalyzer {
    
    // Known tracking domains and patterns
    val trackingDomains = setOf(
        "google-analytics.com",
        "googletagmanager.com",
        "googleadservices.com",
        "facebook.com",
        "connect.facebook.net",
        "facebook.net",
        "doubleclick.net",
        "googlesyndication.com",
        "google.com",
        "amazon-adsystem.com",
        "amazon.com",
        "twitter.com",
        "t.co",
        "twimg.com",
        "linkedin.com",
        "licdn.com",
        "yandex.ru",
        "yandex.net",
        "yandex.com",
        "vk.com",
        "vk.ru",
        "bing.com",
        "microsoft.com",
        "yahoo.com",
        "yahoo.net",
        "baidu.com",
        "baiduads.com",
        "tiktok.com",
        "tiktokcdn.com",
        "instagram.com",
        "cdninstagram.com",
        "snapchat.com",
        "sc-cdn.net",
        "pinterest.com",
        "pinimg.com",
        "reddit.com",
        "redditstatic.com",
        "quora.com",
        "quoracdn.net",
        "medium.com",
        "medium.com",
        "github.com",
        "githubusercontent.com",
        "stackoverflow.com",
        "sstatic.net",
        "discord.com",
        "discordapp.com",
        "telegram.org",
        "telegram.me",
        "whatsapp.com",
        "whatsapp.net",
        "zoom.us",
        "zoom.com",
        "skype.com",
        "skype.net",
        "dropbox.com",
        "dropboxapi.com",
        "googleapis.com",
        "googleusercontent.com",
        "gstatic.com",
        "googleusercontent.com",
        "cloudflare.com",
        "cloudflare.net",
        "jsdelivr.net",
        "cdnjs.com",
        "unpkg.com",
        "npmjs.com"
    )
    
    // Suspicious tracking keywords
    private val suspiciousKeywords = setOf(
        "track", "tracking", "analytics", "pixel", "beacon", "fingerprint",
        "canvas", "webgl", "audio", "device", "battery", "geolocation",
        "camera", "microphone", "advertisement", "ads", "adn", "advertising",
        "marketing", "conversion", "retargeting", "remarketing", "affiliate",
        "partner", "sponsor", "promo", "utm_source", "utm_medium", "utm_campaign",
        "utm_term", "fbclid", "gclid", "msclkid", "ttclid", "session", "cookie",
        "localstorage", "sessionstorage"
    )
    
    // Privacy-sensitive headers
    private val suspiciousHeaders = setOf(
        "x-forwarded-for",
        "x-real-ip",
        "x-client-ip",
        "x-cluster-client-ip",
        "x-forwarded",
        "forwarded-for",
        "forwarded",
        "client-ip",
        "remote-addr",
        "x-tracking-id",
        "x-session-id",
        "x-user-id",
        "x-device-id",
        "x-fingerprint",
        "x-analytics-id"
    )
    
    /**
     * Returns a copy with suspicious filled in; the request passed in is not changed. Tracking
     * and fingerprinting checks run again inside calculateRiskLevel, so each rule is evaluated
     * twice per call.
     */
    fun analyzeRequest(request: NetworkRequest): NetworkRequest {
        // Every detector gets the same unmodified request. riskLevel is computed on its own from
        // the request, not from the booleans above it.
        val suspiciousInfo = SuspiciousInfo(
            isTracking = isTrackingRequest(request),
            isFingerprinting = isFingerprintingRequest(request),
            isDataCollection = isDataCollectionRequest(request),
            riskLevel = calculateRiskLevel(request),
            trackingType = detectTrackingType(request),
            fingerprintingMethods = detectFingerprintingMethods(request),
            privacyViolations = detectPrivacyViolations(request),
            suspiciousHeaders = detectSuspiciousHeaders(request),
            suspiciousDomains = detectSuspiciousDomains(request)
        )
        
        return request.copy(suspicious = suspiciousInfo)
    }
    
    private fun isTrackingRequest(request: NetworkRequest): Boolean {
        // A URL with no parsable host gives null here. The empty fallback matches no entry in
        // isSuspiciousDomain, so such a request is judged only by keywords and headers.
        val domain = Uri.parse(request.url).host ?: ""
        
        // Check against known tracking domains
        if (isSuspiciousDomain(domain)) {
            return true
        }
        
        // Check URL for tracking keywords
        if (suspiciousKeywords.any { request.url.contains(it, ignoreCase = true) }) {
            return true
        }
        
        // Check headers for tracking indicators
        return request.headers.keys.any { suspiciousHeaders.contains(it.lowercase()) }
    }
    
    private fun isFingerprintingRequest(request: NetworkRequest): Boolean {
        // All keywords below are lowercase, so lowercasing the URL once makes the match
        // case-insensitive, the same effect as ignoreCase in isTrackingRequest.
        val url = request.url.lowercase()
        val fingerprintingKeywords = setOf(
            "canvas", "webgl", "audio", "fingerprint", "device",
            "battery", "geolocation", "camera", "microphone",
            "screen", "resolution", "timezone", "language",
            "platform", "useragent", "hardware", "memory"
        )
        
        return fingerprintingKeywords.any { url.contains(it) }
    }
    
    private fun isDataCollectionRequest(request: NetworkRequest): Boolean {
        val url = request.url.lowercase()
        // Generic words such as user, auth and token mean an ordinary login or account URL sets
        // isDataCollection and adds 2 to the risk score.
        val dataCollectionKeywords = setOf(
            "profile", "personal", "user", "account", "login",
            "register", "signup", "signin", "auth", "token",
            "session", "cookie", "storage", "database", "collect",
            "gather", "harvest", "mine"
        )
        
        return dataCollectionKeywords.any { url.contains(it) }
    }
    
    private fun calculateRiskLevel(request: NetworkRequest): RiskLevel {
        // Weights are tracking 2, fingerprinting 3 and data collection 2, plus 1 each for any
        // ajax/fetch/XHR flag, a body over 1000 characters and more than 10 headers, so scores run
        // from 0 to 10.
        var riskScore = 0
        
        // Tracking requests
        if (isTrackingRequest(request)) {
            riskScore += 2
        }
        
        // Fingerprinting requests
        if (isFingerprintingRequest(request)) {
            riskScore += 3
        }
        
        // Data collection requests
        if (isDataCollectionRequest(request)) {
            riskScore += 2
        }
        
        // AJAX/Fetch/XHR requests
        if (request.isAjax || request.isFetch || request.isXHR) {
            riskScore += 1
        }
        
        // Large request bodies
        if (request.body?.length ?: 0 > 1000) {
            riskScore += 1
        }
        
        // Many headers
        if (request.headers.size > 10) {
            riskScore += 1
        }
        
        // For example, a tracking host fetched by XHR with "canvas" in its URL scores 2 + 3 + 1 =
        // 6 and is CRITICAL. A tracking hit alone scores 2 and is MEDIUM, and a score of 1 is LOW.
        return when {
            riskScore >= 6 -> RiskLevel.CRITICAL
            riskScore >= 4 -> RiskLevel.HIGH
            riskScore >= 2 -> RiskLevel.MEDIUM
            else -> RiskLevel.LOW
        }
    }
    
    private fun detectTrackingType(request: NetworkRequest): String? {
        val domain = Uri.parse(request.url).host ?: ""
        val url = request.url.lowercase()
        
        // The first matching branch wins, so domain checks outrank URL keywords:
        // connect.facebook.net gives facebook_pixel even when its URL contains "pixel". Domain
        // tests are host substrings, so any host containing "vk" maps to vk_analytics. The result
        // can be null while isTracking is true, for example for github.com.
        return when {
            domain.contains("google-analytics") -> "google_analytics"
            domain.contains("googletagmanager") -> "google_tag_manager"
            domain.contains("facebook") -> "facebook_pixel"
            domain.contains("doubleclick") -> "doubleclick"
            domain.contains("amazon") -> "amazon_ads"
            domain.contains("twitter") -> "twitter_analytics"
            domain.contains("linkedin") -> "linkedin_insights"
            domain.contains("yandex") -> "yandex_metrica"
            domain.contains("vk") -> "vk_analytics"
            url.contains("pixel") -> "tracking_pixel"
            url.contains("beacon") -> "tracking_beacon"
            url.contains("analytics") -> "analytics"
            else -> null
        }
    }
    
    private fun detectFingerprintingMethods(request: NetworkRequest): List<String> {
        // Each matching keyword adds its own entry, in this fixed order. The list checks fewer
        // words than isFingerprintingRequest, so it can be empty while isFingerprinting is true,
        // for example when the URL's only match is "language".
        val methods = mutableListOf<String>()
        val url = request.url.lowercase()
        
        if (url.contains("canvas")) methods.add("canvas_fingerprinting")
        if (url.contains("webgl")) methods.add("webgl_fingerprinting")
        if (url.contains("audio")) methods.add("audio_fingerprinting")
        if (url.contains("battery")) methods.add("battery_fingerprinting")
        if (url.contains("geolocation")) methods.add("geolocation_fingerprinting")
        if (url.contains("device")) methods.add("device_fingerprinting")
        if (url.contains("screen")) methods.add("screen_fingerprinting")
        if (url.contains("timezone")) methods.add("timezone_fingerprinting")
        
        return methods
    }
    
    private fun detectPrivacyViolations(request: NetworkRequest): List<String> {
        // Each keyword is tested on its own, so one URL can yield several violations. Camera and
        // microphone appear here but not in detectFingerprintingMethods.
        val violations = mutableListOf<String>()
        val url = request.url.lowercase()
        
        if (url.contains("battery")) violations.add("battery_access")
        if (url.contains("geolocation")) violations.add("geolocation_access")
        if (url.contains("camera")) violations.add("camera_access")
        if (url.contains("microphone")) violations.add("microphone_access")
        if (url.contains("device")) violations.add("device_info_access")
        if (url.contains("storage")) violations.add("storage_access")
        if (url.contains("cookie")) violations.add("cookie_manipulation")
        
        return violations
    }
    
    private fun detectSuspiciousHeaders(request: NetworkRequest): List<String> {
        // Keys come back in their original case, and only the comparison is lowercased. This is
        // the same rule as the header check in isTrackingRequest, so the list is non-empty exactly
        // when that check is true.
        return request.headers.keys.filter { suspiciousHeaders.contains(it.lowercase()) }
    }
    
    private fun detectSuspiciousDomains(request: NetworkRequest): List<String> {
        // At most one entry is returned: the request's own host, as written, when
        // isSuspiciousDomain accepts it.
        val domain = Uri.parse(request.url).host ?: ""
        return if (isSuspiciousDomain(domain)) {
            listOf(domain)
        } else {
            emptyList()
        }
    }
    
    /**
     * A listed domain or one of its subdomains; isTrackingRequest and detectSuspiciousDomains check
     * hosts with it, so their results agree.
     */
    fun isSuspiciousDomain(domain: String): Boolean {
        return trackingDomains.any { domain.equals(it, ignoreCase = true) || domain.endsWith(".$it", ignoreCase = true) }
    }
    
    fun addTrackingDomain(domain: String) {
        // Only logs the domain; the tracking domains set is not changed
        Log.d("PrivacyAnalyzer", "New tracking domain added: $domain")
    }
}
