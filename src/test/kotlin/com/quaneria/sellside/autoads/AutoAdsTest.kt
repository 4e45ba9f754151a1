/*
 * Tests AutoAds' behaviour on top of AutoAdsTestBase. Each test starts AutoAds with a fresh
 * config, drives activities and fragments through their lifecycles, and counts what the shared
 * listener heard. awaitUntil is used where something must happen and settle where it must not, so
 * that a check for absence has had time to fail.
 */
package com.quaneria.sellside.autoads

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.ads.AdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class AutoAdsTest : AutoAdsTestBase() {

    /**
     * Plain activity for screen changes that involve no fragments.
     */
    class Screen : Activity()

    class FragmentScreen : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTAINER })
        }

        /**
         * commitNow adds the fragment synchronously, so the fragment change has happened before
         * the next wait begins.
         */
        fun show(fragment: Fragment) = supportFragmentManager.beginTransaction().add(CONTAINER, fragment).commitNow()
    }

    /** A screen whose own tracker (Flutter's) reports its transitions. */
    class FlutterScreen : Activity() {
        /**
         * Marked in onCreate, before it is resumed; the test below expects such a screen to
         * trigger no interstitial.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            AutoAds.markFlutterActivity(this)
        }
    }

    @Test
    fun initializeLoadsTheConfigOffTheMainThreadAndStartsItsHandlers() {
        val config = config(AdRule.Always())
        var loadedOnMainThread: Boolean? = null
        // The provider records which thread it runs on; AdConfigProvider is a fun interface, so
        // the lambda is the whole provider.
        AutoAds.initialize(application, AdConfigProvider {
            loadedOnMainThread = Looper.myLooper() == Looper.getMainLooper()
            config
        })
        // Right after initialize returns there is no instance yet, which shows the config is
        // loaded later.
        assertThrows(IllegalStateException::class.java) { AutoAds.getInstance() }

        awaitStarted(config)
        assertNotNull(AutoAds.getInstance())
        // The check is against false, not null, because null would mean the provider never ran.
        assertEquals(false, loadedOnMainThread)
        assertNotNull(AutoAds.getInstance().rewardedAd)
    }

    @Test
    fun configUpdatesInQuickSuccessionEachStartTheirOwnHandlers() {
        start(config(AdRule.Always()))
        val autoAds = AutoAds.getInstance()
        val first = config(AdRule.Always())
        val second = config(AdRule.Always())
        for (config in listOf(first, second)) {
            // Two updates are issued back to back with no wait between them; both configs must end
            // up with started handlers, each checked through its own rewarded unit.
            val (handlers, rules) = autoAds.adSystemFactory.createComponents(config)
            autoAds.adSystem.updateConfiguration(handlers, rules)
        }
        awaitStarted(second)
        awaitStarted(first)
    }

    @Test
    fun screenTransitionsAfterTheFirstShowAnInterstitial() {
        start(config(AdRule.Always()))
        launch(Screen::class.java)
        settle()
        // The first screen after start does not count as a transition.
        assertEquals("the first screen shows nothing", 0, shown())

        val screen = launch(FragmentScreen::class.java)
        // Launching a second activity, adding a fragment and registering a transition by hand are
        // three transitions, each expected to show one interstitial under Always.
        awaitUntil { shown() == 1 }
        screen.show(Fragment())
        awaitUntil { shown() == 2 }
        AutoAds.registerScreenTransition("settings")
        awaitUntil { shown() == 3 }
        // Every shown interstitial was also dismissed, and the showing flag is cleared afterwards.
        assertEquals(3, events.count { it == "dismissed" })
        assertFalse(AutoAds.isInterstitialShowing)
    }

    @Test
    fun adActivityFlutterScreensAndNavHostFragmentsTriggerNoInterstitial() {
        start(config(AdRule.Always()))
        val screen = launch(FragmentScreen::class.java)
        settle()
        // A NavHostFragment, a screen marked with markFlutterActivity and the SDK's AdActivity are
        // each expected to count as no transition.
        screen.show(NavHostFragment())
        settle()
        launch(FlutterScreen::class.java)
        settle()
        launch(AdActivity::class.java)
        settle()
        assertEquals(0, shown())
    }

    @Test
    fun appOpenAdShowsWhenTheAppComesBackButNotOnColdStart() {
        start(config(AdRule.Always()))
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        settle()
        // Setup of the first activity is the cold start.
        assertEquals("the cold start shows nothing", 0, shown())

        // Stopping the only activity and waiting sends the app to the background; restarting it
        // brings the app back, which is when the app open ad is expected.
        controller.pause().stop()
        settle()
        controller.restart().resume()
        awaitUntil { shown() == 1 }
        controller.close()
    }

    @Test
    fun showInterstitialAdShowsOne() {
        start(config(AdRule.Always()))
        val activity = launch(Screen::class.java)
        AutoAds.getInstance().showInterstitialAd(activity)
        awaitUntil { events.contains("dismissed") }
        // failed events are filtered out, so only the order of shown and dismissed is checked.
        assertEquals(listOf("shown", "dismissed"), events.filter { it != "failed" })
    }

    @Test
    fun aForcedAdIsShownAtOneOpportunityOnlyAndItsListenerIsCleared() {
        // Never denies every ad, so the forced flag is the only way an ad can appear here.
        start(config(AdRule.Never()))
        val activity = launch(Screen::class.java)
        val heard = mutableListOf<String>()
        val autoAds = AutoAds.getInstance()
        autoAds.forceAdOnNextOpportunity(AdFormat.INTERSTITIAL, true, object : AdListener {
            override fun onAdShown() { heard += "shown" }
            override fun onAdDismissed() { heard += "dismissed" }
            override fun onAdFailedToShow() { heard += "failed" }
        })
        assertTrue(autoAds.getForceAdOnNextOpportunity(AdFormat.INTERSTITIAL))

        // The first opportunity consumes the flag; the second falls back to Never and shows
        // nothing, and the listener given with the flag hears only the first ad.
        autoAds.showInterstitialAd(activity)
        awaitUntil { shown() == 1 }
        assertFalse(autoAds.getForceAdOnNextOpportunity(AdFormat.INTERSTITIAL))
        autoAds.showInterstitialAd(activity)
        settle()
        assertEquals(1, shown())
        assertEquals(listOf("shown", "dismissed"), heard)
    }

    @Test
    fun aSkippedOpportunityShowsNothingAndTheNextOneShows() {
        start(config(AdRule.Always()))
        val activity = launch(Screen::class.java)
        val autoAds = AutoAds.getInstance()
        // Under Always, only the skip flag keeps the first opportunity empty; that opportunity
        // clears the flag, so the next one shows.
        autoAds.skipAdOnNextOpportunity(AdFormat.INTERSTITIAL, true)
        assertTrue(autoAds.getSkipAdOnNextOpportunity(AdFormat.INTERSTITIAL))

        autoAds.showInterstitialAd(activity)
        settle()
        assertEquals(0, shown())
        assertFalse(autoAds.getSkipAdOnNextOpportunity(AdFormat.INTERSTITIAL))
        autoAds.showInterstitialAd(activity)
        awaitUntil { shown() == 1 }
    }

    @Test
    fun aRewardedAdGrantsItsReward() {
        start(config(AdRule.Always()))
        val activity = launch(Screen::class.java)
        val rewards = mutableListOf<Reward>()
        // There is no wait between show and the check, so the reward is expected to arrive during
        // show.
        AutoAds.getInstance().rewardedAd!!.show(activity) { rewards += it }
        assertEquals(listOf(Reward("coins", 10)), rewards)
    }

    @Test
    fun premiumUsersSeeNoAds() {
        // Set before start; endProcess resets it, because the setting outlives the test.
        AutoAds.setPremiumUser(true)
        start(config(AdRule.Always()))
        val activity = launch(Screen::class.java)
        // A second launch is a screen change that would show an interstitial if the user were not
        // premium.
        launch(Screen::class.java)
        AutoAds.getInstance().showInterstitialAd(activity)
        settle()
        assertEquals(0, shown())
        // Premium hides the rewarded ad too, not only automatic interstitials.
        assertNull(AutoAds.getInstance().rewardedAd)
    }

    @Test
    fun listenersHearEachShownAdAndItsRevenue() {
        start(config(AdRule.Always()))
        val revenue = mutableListOf<String>()
        // All three revenue callbacks append to the same list, so the check proves each is called
        // once per paid event, and only onAdRevenue receives the format name.
        AutoAds.revenueListener = object : RevenueListener {
            override fun onAdRevenue(adRevenue: Double, adCurrency: String, adFormat: String?) { revenue += "$adRevenue $adCurrency $adFormat" }
            override fun atAdRevenue(adRevenue: Double, adCurrency: String) { revenue += "$adRevenue $adCurrency" }
            override fun continousRevenue(adRevenue: Double) { revenue += "$adRevenue" }
        }
        AutoAds.getInstance().showInterstitialAd(launch(Screen::class.java))
        awaitUntil { events.contains("dismissed") }
        assertEquals(listOf("shown", "dismissed"), events.filter { it != "failed" })
        assertEquals(listOf("0.0025 USD INTERSTITIAL", "0.0025 USD", "0.0025"), revenue)
    }

    @Test
    fun theNeverRuleDeniesEveryFormat() {
        start(config(AdRule.Never()))
        // Covers all three formats: a screen change with the second launch, a return to the
        // foreground with the restart, and the rewarded ad.
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        launch(Screen::class.java)
        controller.pause().stop()
        settle()
        controller.restart().resume()
        settle()
        controller.close()
        assertEquals(0, shown())
        assertNull(AutoAds.getInstance().rewardedAd)
    }

    companion object {
        /**
         * Used as the FrameLayout's id and as the container that fragments are added to.
         */
        private const val CONTAINER = 0x7f0b0001
    }
}
