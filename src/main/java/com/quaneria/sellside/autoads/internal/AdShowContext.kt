package com.quaneria.sellside.autoads.internal

import com.quaneria.sellside.autoads.AdFormat

/**
 * What a rule is evaluated against: the format asking to show, every format's state and the
 * global counters.
 */
internal data class AdShowContext(
    val format: AdFormat,
    val state: Map<AdFormat, AdState>,
    val totalScreens: Int,
    val totalAppOpens: Int
)
