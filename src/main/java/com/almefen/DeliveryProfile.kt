/*
 * Enumerates three delivery profiles: OPERATIONAL, ECONOMY and RESEARCH.
 */
package com.almefen

enum class DeliveryProfile {
    OPERATIONAL,
    ECONOMY,
    RESEARCH
}
