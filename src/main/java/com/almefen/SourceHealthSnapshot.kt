/*
 * Pairs a NewsSource with its health result, fetched item count and optional last error.
 */
package com.almefen

data class SourceHealthSnapshot(
    val source: NewsSource,
    val health: ProviderHealthResult,
    val itemsFetched: Int,
    val lastError: String?
)
