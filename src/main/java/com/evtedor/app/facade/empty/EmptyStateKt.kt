/*
 * Creates an EmptyConfig, applies the builder block to it, returns it.
 */
package com.evtedor.app.facade.empty

fun buildEmptyState(build: EmptyConfig.() -> Unit): EmptyConfig {
    val emptyConfig = EmptyConfig()
    build(emptyConfig)
    return emptyConfig
}
