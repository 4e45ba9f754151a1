/*
 * Default AdSystemFactory. createDefault yields an AdSystem with no handlers and a Never rule for
 * every format. createComponents builds a handler only for formats whose config is present, and a
 * rule for each of the three listed formats, falling back to Never when the config is null.
 */
package com.quaneria.sellside.autoads.internal

import com.quaneria.sellside.autoads.AdConfig
import com.quaneria.sellside.autoads.AdFormat
import com.quaneria.sellside.autoads.AdRule
import kotlinx.coroutines.CoroutineScope

internal class DefaultAdSystemFactory : AdSystemFactory {
    override fun createDefault(
        appEventMonitor: AppEventMonitor,
        adStateManagers: Map<AdFormat, AdStateManager>,
        mainScope: CoroutineScope
    ): AdSystem {
        return AdSystem(
            appEventMonitor = appEventMonitor,
            adHandlers = emptyMap(),
            adStateManagers = adStateManagers,
            adRules = AdFormat.entries.associateWith { AdRule.Never() },
            mainScope = mainScope
        )
    }

    private fun createAdHandlerForFormat(format: AdFormat, adUnitId: String): AdHandler {
        // An exhaustive when over the enum, so adding an AdFormat will not compile until it has a
        // branch here.
        return when (format) {
            AdFormat.INTERSTITIAL -> InterstitialAdHandler(adUnitId)
            AdFormat.APP_OPEN -> AppOpenAdHandler(adUnitId)
            AdFormat.REWARDED -> RewardedAdHandler(adUnitId)
        }
    }

    override fun createComponents(adConfig: AdConfig): Pair<Map<AdFormat, AdHandler>, Map<AdFormat, AdRule>> {
        // Only these three formats are read from AdConfig; a format not listed here gets neither a
        // handler nor a rule from createComponents.
        val formatConfigs = mapOf(
            AdFormat.INTERSTITIAL to adConfig.interstitialAdConfig,
            AdFormat.APP_OPEN to adConfig.appOpenAdConfig,
            AdFormat.REWARDED to adConfig.rewardedAdConfig,
        )

        // For example, with rewardedAdConfig null, handlers lacks REWARDED while rules still maps
        // REWARDED to Never.
        val handlers = formatConfigs.mapNotNull { (format, config) ->
            config?.let { format to createAdHandlerForFormat(format, it.adUnitId) }
        }.toMap()

        val rules = formatConfigs.mapValues { (_, config) ->
            config?.adRule ?: AdRule.Never()
        }
        return Pair(handlers, rules)
    }
}
