/*
 * Holds one cookie's attributes; expires and sameSite may be null.
 */
package com.almefen

data class CookieInfo(
    val name: String,
    val value: String,
    val domain: String,
    val path: String,
    val expires: Long?,
    val secure: Boolean,
    val httpOnly: Boolean,
    val sameSite: String?
)
