package com.quaneria.sellside.autoads.internal

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdActivity
import com.quaneria.sellside.autoads.AdFormat
import com.quaneria.sellside.autoads.AdListener
import com.quaneria.sellside.autoads.AdRule
import com.quaneria.sellside.autoads.AutoAds
import com.quaneria.sellside.autoads.RandomAdListener
import com.quaneria.sellside.autoads.Reward
import com.quaneria.sellside.autoads.RewardedAd
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Ad system that routes ads to the correct handler based on format
 * Implements dependency injection with closure-based callbacks
 * Configuration can be updated at runtime through hot swap mechanism
 */
internal class AdSystem(
    appEventMonitor: AppEventMonitor,
    private var adHandlers: Map<AdFormat, AdHandler>,
    private val adStateManagers: Map<AdFormat, AdStateManager>,
    private var adRules: Map<AdFormat, AdRule>,
    private val mainScope: CoroutineScope
) : AppEventMonitor.AppEventListener {

    /**
     * Kotlin runs initializers in declaration order, so this registration happens before lock,
     * totalScreens and totalAppOpens below are assigned.
     */
    init {
        appEventMonitor.addListener(this)
    }

    // Synchronization primitive for configuration hot swap
    private val lock = Any()

    // Global event counters
    private val totalScreens = AtomicInteger(0)
    private val totalAppOpens = AtomicInteger(0)

    /**
     * Update the ad handlers and rules configuration
     * This allows hot-swapping of configuration sets in a thread-safe manner.
     * Restarts the ad handlers with the new configuration.
     */
    fun updateConfiguration(
        newHandlers: Map<AdFormat, AdHandler>,
        newRules: Map<AdFormat, AdRule>
    ) {
        synchronized(lock) {
            this.adRules = newRules
            this.adHandlers = newHandlers
            
            // Restart handlers with staggered timing
            mainScope.launch {
                newHandlers.values.forEachIndexed { index, handler ->
                    if (index > 0) {
                        // The first handler starts at once and each later one 1 s after the
                        // previous. Three handlers start at 0, 1 and 2 s.
                        delay(1000) // Stagger subsequent starts
                    }
                    handler.start()
                }
            }
        }
    }

    /**
     * Start all the configured ad handlers with staggered timing
     */
    fun start() {
        // Start handlers with a delay between each
        mainScope.launch {
            adHandlers.values.forEachIndexed { index, handler ->
                if (index > 0) {
                    // The first handler starts at once and each later one 1.5 s after the
                    // previous. Three handlers start at 0, 1.5 and 3 s.
                    delay(1500) // 1.5s delay between starts
                }
                handler.start()
            }
        }
    }

    /**
     * Create ad shown callback for a specific format
     */
    private fun createAdShownCallback(format: AdFormat): () -> Unit {
        return {
            adStateManagers[format]?.recordAdShow()
        }
    }

    /**
     * Create reward earned callback for a specific format
     */
    private fun createRewardEarnedCallback(format: AdFormat): (Reward) -> Unit {
        return { reward ->
            adStateManagers[format]?.recordReward(reward.amount)
        }
    }

    /**
     * Get current ad state map from all state managers
     */
    private fun getAdStateMap(): Map<AdFormat, AdState> {
        return adStateManagers.mapValues { (_, stateManager) ->
            stateManager.adState
        }
    }

    /**
     * Check if an ad can be shown based on the configured rule and current state
     */
    private fun canShowAdByRule(format: AdFormat): AdRuleEvaluator.EvaluationResult {
        // A format with no configured rule falls back to Never and is denied.
        val rule = adRules[format] ?: AdRule.Never()

        // The state of every format goes into the context, so a rule can depend on other formats'
        // history.
        val showContext = AdShowContext(
            format = format,
            state = getAdStateMap(),
            totalScreens = totalScreens.get(),
            totalAppOpens = totalAppOpens.get()
        )

        return AdRuleEvaluator.evaluate(rule, showContext)
    }

    /**
     * Prepare an ad opportunity for a specific format
     * Returns the handler if an ad should be shown, null otherwise
     */
    fun prepareOpportunity(format: AdFormat, ignoreRules: Boolean = false): AdHandler? {
        synchronized(lock) {
            val stateManager = adStateManagers[format]
            if (stateManager == null) {
                Log.w("AdSystem", "Ad not shown: No state manager for $format")
                return null
            }
            
            // Global check: If user is premium, never show any ads
            if (AutoAds.isPremiumUser()) {
                Log.d("AdSystem", "Ad not shown: User is premium ($format)")
                return null
            }

            // Global check: If an interstitial is already showing, don't show another one
            if (format == AdFormat.INTERSTITIAL && AutoAds.isInterstitialShowing) {
                Log.d("AdSystem", "Ad not shown: Interstitial is already showing")
                return null
            }

            // Record the ad opportunity
            stateManager.recordAdOpportunity()

            // Check if we have a handler for this format
            val handler = adHandlers[format]
            // The opportunity above is recorded before this check and the load check, so a missing
            // handler or unloaded ad still counts. Premium users and an already showing
            // interstitial do not count.
            if (handler == null) {
                Log.d("AdSystem", "Ad not shown: No handler for $format")
                return null
            }

            // Check if ad is ready
            if (!handler.isAdLoaded) {
                Log.d("AdSystem", "Ad not shown: No ad loaded for $format")
                return null
            }

            // This also bypasses the skip and force flags below, so neither is consumed on this
            // path.
            if (ignoreRules) {
                Log.d("AdSystem", "Ad shown: ignoreRules is true ($format)")
                if (format == AdFormat.INTERSTITIAL) {
                    // The flag is set inside the lock before returning, so a concurrent call for
                    // an interstitial stops at the check above. showAd clears it on dismiss,
                    // failure or exception.
                    AutoAds.isInterstitialShowing = true
                }
                return handler
            }

            // Check if we should skip this round
            if (stateManager.consumeSkipNextOpportunity()) {
                // When skip is taken, consumeForceOnNextOpportunity is not called this round.
                Log.d("AdSystem", "Ad not shown: Skipped by skipNextOpportunity ($format)")
                return null
            }

            // Check if we should force show
            if (stateManager.consumeForceOnNextOpportunity()) {
                Log.d("AdSystem", "Ad shown: Forced by forceOnNextOpportunity ($format)")
                if (format == AdFormat.INTERSTITIAL) {
                    AutoAds.isInterstitialShowing = true
                }
                return handler
            }

            // Evaluate rule
            val result = canShowAdByRule(format)
            return when (result) {
                is AdRuleEvaluator.EvaluationResult.Allowed -> {
                    Log.d("AdSystem", "Ad shown: Rule allowed ($format)")
                    if (format == AdFormat.INTERSTITIAL) {
                        AutoAds.isInterstitialShowing = true
                    }
                    handler
                }
                is AdRuleEvaluator.EvaluationResult.Denied -> {
                    Log.d("AdSystem", "[${result.ruleId}] Denied ($format): ${result.reason}")
                    null
                }
            }
        }
    }

    /**
     * Get a rewarded ad opportunity if available
     */
    fun getRewardedAd(): RewardedAd? {
        // This applies the full rule check with no override and records an opportunity like
        // showAd.
        val handler = prepareOpportunity(AdFormat.REWARDED) ?: return null

        return RewardedAd(
            handler = handler,
            onAdShown = createAdShownCallback(AdFormat.REWARDED),
            onRewardEarned = createRewardEarnedCallback(AdFormat.REWARDED)
        )
    }

    /**
     * Show an ad if one is available for the given format
     */
    fun showAd(
        activity: Activity,
        format: AdFormat,
        ignoreRules: Boolean = false,
        onUserEarnedReward: ((Reward) -> Unit)? = null,
        onAdDismissed: (() -> Unit)? = null,
        onAdFailedToShow: (() -> Unit)? = null
    ) {
        mainScope.launch {
            val adStateManager = adStateManagers[format]
            try {
                // Run the policy check and state calculation on a background thread
                val handler = withContext(Dispatchers.IO) {
                    // The lock in prepareOpportunity keeps this check serialized with
                    // updateConfiguration while it runs off the main thread.
                    prepareOpportunity(format, ignoreRules)
                }

                // Get the current listeners
                val adListener = adStateManager?.adListener
                // Listeners are read once here. The show callbacks below use these captured values
                // even if a listener is replaced later.
                val randomAdListener = AutoAds.randomAdListener

                if (handler == null) {
                    // Call listener callbacks for failed ad
                    callOnAdFailedToShow(adListener, randomAdListener)
                    onAdFailedToShow?.invoke()
                    // This returns without the 300 ms delay.
                    return@launch
                }

                // Create callbacks
                val adShownCallback = createAdShownCallback(format)
                val rewardEarnedCallback = createRewardEarnedCallback(format)

                // Short delay before showing the ad
                delay(300)

                // Show ad
                handler.showAd(
                    activity = activity,
                    onAdShown = {
                        adShownCallback()
                        // Call listener callbacks
                        callOnAdShown(adListener, randomAdListener)
                    },
                    onUserEarnedReward = { reward ->
                        rewardEarnedCallback(reward)
                        onUserEarnedReward?.invoke(reward)
                    },
                    onAdDismissed = {
                        if (format == AdFormat.INTERSTITIAL) {
                            // Clearing the flag lets the next screen transition or app start show
                            // an ad again.
                            AutoAds.isInterstitialShowing = false
                        }
                        // Call listener callbacks
                        callOnAdDismissed(adListener, randomAdListener)
                        onAdDismissed?.invoke()

                        // Clean up listener after ad is dismissed
                        adStateManager?.adListener = null
                    },
                    onAdFailedToShow = {
                        if (format == AdFormat.INTERSTITIAL) {
                            AutoAds.isInterstitialShowing = false
                        }
                        // Call listener callbacks
                        callOnAdFailedToShow(adListener, randomAdListener)
                        onAdFailedToShow?.invoke()

                        // Clean up listener on failure
                        adStateManager?.adListener = null
                    }
                )
            } catch (e: Exception) {
                // This also catches exceptions from prepareOpportunity and from the handler.showAd
                // call itself, where the interstitial flag may already have been set.
                Log.e("AdSystem", "Error showing ad", e)
                if (format == AdFormat.INTERSTITIAL) {
                    AutoAds.isInterstitialShowing = false
                }
                val adListener = adStateManager?.adListener
                val randomAdListener = AutoAds.randomAdListener
                adListener?.onAdFailedToShow()
                randomAdListener?.onAdFailedToShow()
                onAdFailedToShow?.invoke()
                adStateManager?.adListener = null
            }
        }
    }

    /**
     * Helper to call listener callbacks
     */
    private fun callOnAdShown(adListener: AdListener?, randomAdListener: RandomAdListener?) {
        // Every show invokes both onAdShown and onAdShow, plus both random-listener variants.
        adListener?.onAdShown()
        adListener?.onAdShow()
        randomAdListener?.onAdShown()
        randomAdListener?.onRandomAdShow()
    }

    private fun callOnAdDismissed(adListener: AdListener?, randomAdListener: RandomAdListener?) {
        adListener?.onAdDismissed()
        randomAdListener?.onAdDismissed()
        randomAdListener?.onRandomAdDismissed()
    }

    private fun callOnAdFailedToShow(adListener: AdListener?, randomAdListener: RandomAdListener?) {
        adListener?.onAdFailedToShow()
        randomAdListener?.onAdFailedToShow()
        randomAdListener?.onRandomAdFailedToShow()
    }

    /**
     * AppEventListener implementation
     */
    override fun onAppStart(activity: Activity?) {
        // Skip first app open (cold start)
        // Always skip if an interstitial is currently showing
        val isActuallyReopen = totalAppOpens.get() > 0
        // The first call sees a count of 0 and never shows an ad. A null activity also skips the
        // ad but is still counted.
        if (isActuallyReopen && activity != null && !AutoAds.isInterstitialShowing) {
            showAd(activity, AdFormat.APP_OPEN)
        }

        // The count is incremented after the check so that the check sees the opens before this
        // one.
        totalAppOpens.getAndIncrement()
        adStateManagers.values.forEach { it.recordAppOpen() }
    }

    override fun onScreenTransition(activity: Activity) {
        // Never show ads for AdActivity itself
        // Skip first screen transition for interstitial ads (initial app launch)
        // Otherwise, always try to show if an interstitial is NOT already showing.
        val isActuallyTransition = totalScreens.get() > 0
        // Transitions into AdActivity, the activity that displays the ad, never trigger another
        // interstitial. They still count as screens.
        if (activity !is AdActivity && isActuallyTransition && !AutoAds.isInterstitialShowing) {
            showAd(activity, AdFormat.INTERSTITIAL)
        }

        // Incrementing after the check means the first transition, at count 0, shows nothing.
        totalScreens.getAndIncrement()
        adStateManagers.values.forEach { it.recordScreenChange() }
    }

}
