package com.quaneria.sellside.autoads.internal

/**
 * A snapshot of one format's counters, as [AdStateManager] keeps them. elapsedTimeSinceLastAd is in
 * milliseconds.
 */
internal data class AdState(
    val numberOfOpportunitiesSinceLastAd: Int,
    val numberOfScreensSinceLastAd: Int,
    val numberOfAppOpensSinceLastAd: Int,
    val elapsedTimeSinceLastAd: Long,
    val totalAdsShown: Int,
    val totalOpportunities: Int,
    val totalRewardsGranted: Int,
    val totalRewardValue: Int
)
