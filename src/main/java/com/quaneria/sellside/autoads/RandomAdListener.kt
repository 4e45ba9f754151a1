package com.quaneria.sellside.autoads

/**
 * Listener interface for tracking random ad events.
 * Implement this interface to receive callbacks when random ads are shown, dismissed, or fail to show.
 *
 * Usage:
 * ```
 * AutoAds.randomAdListener = object : RandomAdListener {
 *     override fun onAdShown() {
 *         // Random ad is now visible
 *     }
 *
 *     override fun onAdDismissed() {
 *         // User closed the random ad
 *     }
 *
 *     override fun onAdFailedToShow() {
 *         // Random ad failed to show
 *     }
 * }
 * ```
 */
interface RandomAdListener {
    /**
     * Called when the random ad is successfully shown to the user.
     */
    fun onAdShown() {}

    /**
     * Called when the random ad is dismissed/closed by the user.
     */
    fun onAdDismissed() {}

    /**
     * Called when the random ad fails to show.
     */
    fun onAdFailedToShow() {}

    /**
     * Empty default, so existing implementations still compile. New code should override
     * onAdDismissed().
     */
    @Deprecated("Use onAdDismissed() instead", ReplaceWith("onAdDismissed()"))
    fun onRandomAdDismissed() {}

    /**
     * Empty default, so existing implementations still compile. New code should override
     * onAdFailedToShow().
     */
    @Deprecated("Use onAdFailedToShow() instead", ReplaceWith("onAdFailedToShow()"))
    fun onRandomAdFailedToShow() {}

    /**
     * Empty default, so existing implementations still compile. New code should override
     * onAdShown().
     */
    @Deprecated("Use onAdShown() instead", ReplaceWith("onAdShown()"))
    fun onRandomAdShow() {}
}
