/*
 * Sets up AutoAds when the example app starts. A local config gives all three formats an ad unit
 * and the Always rule, and two listeners print each ad event and each per-format revenue report to
 * standard output, where RunExample's log shows them.
 */
package com.quaneria.sellside.autoads.example

import android.app.Application
import com.quaneria.sellside.autoads.AdConfig
import com.quaneria.sellside.autoads.AdRule
import com.quaneria.sellside.autoads.AdUnitConfig
import com.quaneria.sellside.autoads.AutoAds
import com.quaneria.sellside.autoads.RandomAdListener
import com.quaneria.sellside.autoads.RevenueListener

class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AutoAds.initializeWithLocalConfig(
            this,
            AdConfig(
                interstitialAdConfig = AdUnitConfig("example-interstitial", AdRule.Always()),
                appOpenAdConfig = AdUnitConfig("example-app-open", AdRule.Always()),
                rewardedAdConfig = AdUnitConfig("example-rewarded", AdRule.Always())
            )
        )
        // Replaces any earlier listener; it is a single property, not a list.
        AutoAds.randomAdListener = object : RandomAdListener {
            override fun onAdShown() = println("ad shown")
            override fun onAdDismissed() = println("ad dismissed")
            override fun onAdFailedToShow() = println("ad failed to show")
        }
        AutoAds.revenueListener = object : RevenueListener {
            override fun onAdRevenue(adRevenue: Double, adCurrency: String, adFormat: String?) =
                println("revenue: $adRevenue $adCurrency ($adFormat)")

            // Only onAdRevenue prints, so each paid event appears once in the log; the other two
            // revenue callbacks are left empty.
            override fun atAdRevenue(adRevenue: Double, adCurrency: String) {}

            override fun continousRevenue(adRevenue: Double) {}
        }
    }
}
