package com.quaneria.sellside.autoads

import kotlinx.serialization.Serializable

/**
 * The ad configuration. A format whose config is null gets no handler and the Never rule.
 */
@Serializable
data class AdConfig(
    val interstitialAdConfig: AdUnitConfig? = null,
    val appOpenAdConfig: AdUnitConfig? = null,
    val rewardedAdConfig: AdUnitConfig? = null
)

/**
 * One format's ad unit and the rule that decides when its ads are shown.
 */
@Serializable
data class AdUnitConfig(
    val adUnitId: String,
    val adRule: AdRule
)
