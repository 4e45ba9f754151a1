package com.quaneria.sellside.autoads

/**
 * Listener interface for tracking ad events.
 * Implement this interface to receive callbacks when ads are shown, dismissed, or fail to show.
 *
 * Usage:
 * ```
 * autoAdsInstance.forceAdOnNextOpportunity(AdFormat.INTERSTITIAL, true, adListener = object : AdListener {
 *     override fun onAdShown() {
 *         // Ad is now visible to the user
 *     }
 *
 *     override fun onAdDismissed() {
 *         // User closed the ad
 *     }
 *
 *     override fun onAdFailedToShow() {
 *         // Ad failed to show
 *     }
 * })
 * ```
 */
interface AdListener {
    /**
     * Called when the ad is successfully shown to the user.
     */
    fun onAdShown() {}

    /**
     * Called when the ad is dismissed/closed by the user.
     */
    fun onAdDismissed() {}

    /**
     * Called when the ad fails to show.
     */
    fun onAdFailedToShow() {}

    /**
     * Every callback has an empty default body, so implementers override only the events they care
     * about. This old name is also empty by default; new code should override onAdShown() instead.
     */
    @Deprecated("Use onAdShown() instead", ReplaceWith("onAdShown()"))
    fun onAdShow() {}
}
