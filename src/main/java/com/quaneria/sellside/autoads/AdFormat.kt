/*
 * Lists the three formats, which serve as keys for per-format state.
 */
package com.quaneria.sellside.autoads

/**
 * The full-screen ad formats. Each has its own state, handler and rule.
 */
enum class AdFormat {
    INTERSTITIAL,
    APP_OPEN,
    REWARDED
}
