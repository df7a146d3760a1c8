/*
 * Holds a snapshot of a browser environment: its user agent, screen, navigator, cookies, storage,
 * locale and connection details.
 */
package com.almefen

data class BrowserData(
  val userAgent: String,
  val screen: ScreenInfo?,
  val navigator: NavigatorInfo?,
  val cookies: List<CookieInfo>,
  val localStorage: Map<String, String>,
  val sessionStorage: Map<String, String>,
  val timezone: String?,
  val language: String,
  val languages: List<String>,
  val online: Boolean,
  val connection: ConnectionInfo?
)
