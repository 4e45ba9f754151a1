/*
 * Provides the shared setup for AutoAds tests. Before each test it creates the lifecycle provider
 * and a listener that records events. After each test it closes the launched activities, waits
 * past the stop delay and resets every static setting. Helpers hand out configs with fresh ad unit
 * ids, start AutoAds, and poll the main looper in 100 ms steps until a condition holds or a fixed
 * time has passed.
 */
package com.quaneria.sellside.autoads

import android.app.Activity
import android.app.Application
import android.os.Looper.getMainLooper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.android.gms.ads.rewarded.RewardedAdPreloader
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Plays the host's part: Android creates ProcessLifecycleOwner's provider in each app process, and
 * the app's activities are started and ended here. AutoAds and the ad stand-ins keep static state,
 * so each test uses ad units of its own and ends with AutoAds reset.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AutoAdsTestBase {
    protected val application: Application get() = RuntimeEnvironment.getApplication()

    /** What AutoAds.randomAdListener heard: "shown", "dismissed", "failed". */
    protected val events = CopyOnWriteArrayList<String>()
    /**
     * Every controller started through launch, closed in endProcess so that no activity outlives
     * its test.
     */
    private val activities = mutableListOf<ActivityController<*>>()

    @Before
    fun startProcess() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        AutoAds.randomAdListener = object : RandomAdListener {
            override fun onAdShown() { events += "shown" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdFailedToShow() { events += "failed" }
        }
    }

    @After
    fun endProcess() {
        // Activities are closed first so the app reaches the background before the instance is
        // reset.
        activities.forEach { it.close() }
        settle() // past ProcessLifecycleOwner's stop delay
        AutoAds.resetInstance()
        AutoAds.randomAdListener = null
        AutoAds.revenueListener = null
        AutoAds.setPremiumUser(false)
        // Cleared here as well, in case a test ended while an interstitial was showing.
        AutoAds.isInterstitialShowing = false
    }

    /** A config whose three formats have ad units of their own and the same rule. */
    protected fun config(rule: AdRule): AdConfig {
        // units lives in the companion, so the number keeps growing across tests and no ad unit is
        // reused; for example, the third call gives interstitial-3, app-open-3 and rewarded-3.
        val n = ++units
        return AdConfig(AdUnitConfig("interstitial-$n", rule), AdUnitConfig("app-open-$n", rule), AdUnitConfig("rewarded-$n", rule))
    }

    /** Waits until AutoAds has loaded the config and started all of its handlers. */
    protected fun awaitStarted(config: AdConfig) = awaitUntil { RewardedAdPreloader.isAdAvailable(config.rewardedAdConfig!!.adUnitId) }

    /**
     * Returns only once the rewarded unit has an ad, so a test can show one right away.
     */
    protected fun start(config: AdConfig) {
        AutoAds.initializeWithLocalConfig(application, config)
        awaitStarted(config)
    }

    /**
     * The controller is kept for endProcess; setup takes the activity through create, start and
     * resume.
     */
    protected fun <T : Activity> launch(type: Class<T>): T {
        val controller = Robolectric.buildActivity(type)
        activities += controller
        return controller.setup().get()
    }

    protected fun shown() = events.count { it == "shown" }

    /** Runs the main looper, and lets AutoAds' IO work run, until the condition holds. */
    protected fun awaitUntil(condition: () -> Boolean) {
        // Up to 300 rounds of 100 ms on the looper's clock, about 30 seconds of simulated time,
        // plus 10 ms of real sleep per round for the IO threads.
        repeat(300) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out")
    }

    /** Runs the main looper and AutoAds' IO work for a while, for what must not happen. */
    protected fun settle() {
        // Thirty rounds give three seconds of looper time, longer than ProcessLifecycleOwner's 700
        // ms stop delay.
        repeat(30) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    companion object {
        /**
         * Kept in the companion because JUnit creates a new instance for each test.
         */
        private var units = 0
    }
}
