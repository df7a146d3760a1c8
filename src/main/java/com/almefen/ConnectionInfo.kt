/*
 * Holds four optional connection values: type, downlink, rtt and saveData.
 */
package com.almefen

data class ConnectionInfo(
    val effectiveType: String?,
    val downlink: Double?,
    val rtt: Int?,
    val saveData: Boolean?
)
