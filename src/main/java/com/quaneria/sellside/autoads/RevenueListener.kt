package com.quaneria.sellside.autoads

/**
 * Listener interface for tracking ad revenue.
 * Implement this interface to receive callbacks when ad revenue is earned.
 *
 * ### Usage
 * ```kotlin
 * AutoAds.revenueListener = object : RevenueListener {
 *     override fun onAdRevenue(adRevenue: Double, adCurrency: String, adFormat: String?) {
 *     }
 *
 *     override fun atAdRevenue(adRevenue: Double, adCurrency: String) {
 *     }
 *
 *     override fun continousRevenue(adRevenue: Double) {
 *     }
 * }
 * ```
 */
interface RevenueListener {

    /**
     * Called with the revenue of an ad together with its currency and ad format.
     *
     * @param adRevenue   Revenue value.
     * @param adCurrency  Currency code (e.g. `"USD"`).
     * @param adFormat    The ad format the revenue belongs to.
     */
    fun onAdRevenue(
        adRevenue: Double,
        adCurrency: String,
        adFormat: String?
    )

    /**
     * Called with the revenue of an ad and its currency.
     *
     * @param adRevenue   Revenue value.
     * @param adCurrency  Currency code.
     */
    fun atAdRevenue(adRevenue: Double, adCurrency: String)

    /**
     * Called with a revenue value only.
     *
     * @param adRevenue Revenue value.
     */
    fun continousRevenue(adRevenue: Double)
}
