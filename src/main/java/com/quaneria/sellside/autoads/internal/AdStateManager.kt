/*
 * Tracks when ads were last shown and how often ads could have been shown, and holds a one-shot
 * force or skip override for the next opportunity. Callers report events through the record
 * methods. recordAdShow resets the since-last-ad counters and the timestamp, while the lifetime
 * totals keep growing. adState reads each atomic separately, so a snapshot taken during concurrent
 * updates can mix values from before and after a change. Force and skip share one atomic state, so
 * they exclude each other.
 */
package com.quaneria.sellside.autoads.internal

import android.os.SystemClock
import com.quaneria.sellside.autoads.AdListener
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Elapsed time is measured only through this lambda, so every interval in adState uses the same
 * clock as recordAdShow.
 */
internal class AdStateManager(private val getElapsedRealTime: () -> Long = { SystemClock.elapsedRealtime() }) {

    var adListener: AdListener? = null

    private val overrideState = AtomicReference(OverrideState.IDLE)

    private enum class OverrideState {
        IDLE, FORCE, SKIP
    }

    private val opportunitiesSinceLastAd = AtomicInteger(0)
    private val screensSinceLastAd = AtomicInteger(0)
    private val appOpensSinceLastAd = AtomicInteger(0)
    private val totalOpportunities = AtomicInteger(0)
    private val adsShown = AtomicInteger(0)
    private val totalRewardsGranted = AtomicInteger(0)
    private val totalRewardValue = AtomicInteger(0)
    // Set at construction, so before the first ad is shown elapsedTimeSinceLastAd counts from when
    // this manager was created.
    private val lastAdShownAtElapsed = AtomicLong(getElapsedRealTime())

    // Builds a fresh snapshot on every access.
    val adState: AdState
        get() = AdState(
            numberOfOpportunitiesSinceLastAd = opportunitiesSinceLastAd.get(),
            numberOfScreensSinceLastAd = screensSinceLastAd.get(),
            numberOfAppOpensSinceLastAd = appOpensSinceLastAd.get(),
            elapsedTimeSinceLastAd = getElapsedRealTime() - lastAdShownAtElapsed.get(),
            totalAdsShown = adsShown.get(),
            totalOpportunities = totalOpportunities.get(),
            totalRewardsGranted = totalRewardsGranted.get(),
            totalRewardValue = totalRewardValue.get()
        )

    var forceOnNextOpportunity: Boolean
        get() = overrideState.get() == OverrideState.FORCE
        set(value) {
            // Setting true overwrites a pending SKIP. Setting false clears only FORCE: if SKIP is
            // active, assigning false here leaves SKIP in place.
            if (value) overrideState.set(OverrideState.FORCE) else overrideState.compareAndSet(OverrideState.FORCE, OverrideState.IDLE)
        }

    var skipNextOpportunity: Boolean
        get() = overrideState.get() == OverrideState.SKIP
        set(value) {
            if (value) overrideState.set(OverrideState.SKIP) else overrideState.compareAndSet(OverrideState.SKIP, OverrideState.IDLE)
        }

    // Returns true at most once per FORCE: the first call moves FORCE to IDLE and returns true,
    // and a second call returns false until the override is set again.
    fun consumeForceOnNextOpportunity(): Boolean {
        return overrideState.compareAndSet(OverrideState.FORCE, OverrideState.IDLE)
    }

    fun consumeSkipNextOpportunity(): Boolean {
        return overrideState.compareAndSet(OverrideState.SKIP, OverrideState.IDLE)
    }

    fun recordAdOpportunity() {
        opportunitiesSinceLastAd.incrementAndGet()
        totalOpportunities.incrementAndGet()
    }

    fun recordReward(amount: Int) {
        totalRewardsGranted.incrementAndGet()
        totalRewardValue.addAndGet(amount)
    }

    fun recordScreenChange() {
        screensSinceLastAd.incrementAndGet()
    }

    fun recordAppOpen() {
        appOpensSinceLastAd.incrementAndGet()
    }

    // The resets are separate atomic writes, so a reader between them can see a new adsShown with
    // old since-last-ad counts.
    fun recordAdShow() {
        adsShown.incrementAndGet()
        opportunitiesSinceLastAd.set(0)
        screensSinceLastAd.set(0)
        appOpensSinceLastAd.set(0)
        lastAdShownAtElapsed.set(getElapsedRealTime())
    }
}
