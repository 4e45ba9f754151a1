/*
 * Drives the example app through a scripted session under Robolectric and takes AutoAds' own
 * prints as its output. Each step is followed by runFor, so the main looper and background work
 * can react before the next step. The == lines mark in the log where each phase begins.
 */
package com.quaneria.sellside.autoads.example

import android.os.Looper.getMainLooper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.quaneria.sellside.autoads.AutoAds
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs the example app under Robolectric, as a user would: opens two screens, leaves the app and
 * comes back, then watches a rewarded ad. The app prints what AutoAds does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class RunExample {

    @Test
    fun run() {
        // Android creates this provider when the app's process starts
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // AutoAds starts and loads its config before the first screen opens
        runFor(Duration.ofSeconds(3))
        println("== opening the first screen")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        runFor(Duration.ofSeconds(1))
        println("== opening the second screen")
        // The first screen is paused before the second is set up and stopped after it, the order
        // Android uses when one activity opens another.
        main.pause()
        val second = Robolectric.buildActivity(SecondActivity::class.java).setup()
        main.stop()
        runFor(Duration.ofSeconds(1))
        println("== leaving the app and coming back")
        second.pause().stop()
        runFor(Duration.ofSeconds(1))
        second.restart().resume()
        runFor(Duration.ofSeconds(1))
        println("== watching a rewarded ad")
        // When rewardedAd is null, ?. skips the show, so nothing is printed for the reward.
        AutoAds.getInstance().rewardedAd?.show(second.get()) { println("reward: ${it.amount} ${it.type}") }
    }

    /** Lets the main looper and AutoAds' background work run for a while. */
    private fun runFor(duration: Duration) {
        // Works in 100 ms steps: three seconds gives 30 rounds, each advancing the looper's clock
        // by 100 ms and sleeping 10 ms of real time so that other threads can run.
        repeat((duration.toMillis() / 100).toInt()) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
