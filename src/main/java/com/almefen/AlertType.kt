package com.almefen

/**
 * Kind of a SecurityAlert, chosen by NetworkInterceptor from what PrivacyAnalyzer found.
 */
enum class AlertType {
    TRACKING,
    FINGERPRINTING,
    DATA_COLLECTION,
    SUSPICIOUS_REQUEST
}
