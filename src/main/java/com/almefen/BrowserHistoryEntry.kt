/*
 * Records one visited page for a tab, with its URL, title and timestamp.
 */
package com.almefen

data class BrowserHistoryEntry(
  val id: String,
  val tabId: Long,
  val url: String,
  val title: String,
  val timestamp: Long
)
