/*
 * Separates how an AdSystem is assembled from its use, giving either a default AdSystem or the
 * per-format handler and rule maps built from an AdConfig.
 */
package com.quaneria.sellside.autoads.internal

import com.quaneria.sellside.autoads.AdConfig
import com.quaneria.sellside.autoads.AdFormat
import com.quaneria.sellside.autoads.AdRule
import kotlinx.coroutines.CoroutineScope

internal interface AdSystemFactory {
    fun createDefault(appEventMonitor: AppEventMonitor, adStateManagers: Map<AdFormat, AdStateManager>, mainScope: CoroutineScope): AdSystem
    fun createComponents(adConfig: AdConfig): Pair<Map<AdFormat, AdHandler>, Map<AdFormat, AdRule>>
}
