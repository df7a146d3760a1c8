package com.almefen

/**
 * Datos operativos de UN proveedor, recolectados tras la ejecución.
 */
data class ProviderStateInput(
    val providerId: String,
    val updateIntervalMin: Int,          // cada cuánto corre, en minutos
    val consecutiveFailures: Int,        // número de fallos seguidos
    val avgResponseMs: Long?,            // tiempo promedio en la última run (null = no se midió)
    val dataFreshnessMin: Int?,           // antigüedad del dato más reciente en minutos (null = N/A)
    val lastErrorCode: Int?,             // código del último fallo
    val lastErrorMessage: String?,       // mensaje del último error
    val hadSuccessInLastRun: Boolean,    // hubo al menos un dato exitoso en esta run
    val consecutiveSuccesses: Int,       // número de ejecuciones exitosas seguidas
    val consecutiveFastResponses: Int    // número de runs seguidas con respuesta rápida
)
