/*
 * Turns activity, fragment and lifecycle events, plus manual registrations, into two listener
 * callbacks: app start and screen transition. Activity and fragment starts schedule a check that
 * runs two main-loop turns later. If the hosting activity has been marked as Compose or Flutter by
 * then, the automatic transition is dropped, and those screens are expected through
 * registerScreenTransition. A transition fires only when the screen object differs by identity
 * from the last one, and only while a current activity is still referenced. Activities and screens
 * are held weakly.
 */
package com.quaneria.sellside.autoads.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class AppEventMonitor(application: Application, lifecycle: Lifecycle) {

    interface AppEventListener {
        fun onAppStart(activity: Activity?)
        fun onScreenTransition(activity: Activity)
    }

    /**
     * Dispatch iterates over a snapshot, so a listener can add or remove listeners during a
     * callback without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<AppEventListener>()
    private var currentActivity: WeakReference<Activity>? = null
    private var currentScreenRef: WeakReference<Any>? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Backed by WeakHashMap, so a marked activity does not stay reachable. Entries are also
     * removed explicitly in onActivityDestroyed.
     */
    private val composeActivities: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
    private val flutterActivities: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            Log.d("AppEventMonitor", "onAppStart")
            // Listeners receive null if no activity has been recorded yet or the recorded one has
            // been collected.
            listeners.forEach { it.onAppStart(currentActivity?.get()) }
        }
    }

    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            // Ensure this isn't the NavHostFragment itself, which always starts.
            if (f !is NavHostFragment) {
                f.activity?.let { schedulePossibleScreenTransition(it, f) }
            }
        }
    }

    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // Recorded before scheduling, so the deferred processScreenTransition reports this
            // activity as current.
            currentActivity = WeakReference(activity)
            schedulePossibleScreenTransition(activity, activity)
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            composeActivities.remove(activity)
            flutterActivities.remove(activity)
            // Clean up listener to prevent memory leaks
            if (activity is FragmentActivity) {
                // One callbacks object is shared by every FragmentActivity, so unregistering here
                // detaches it only from this activity's fragment manager.
                activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Registered recursively with true, so starts of nested child fragments are reported
            // as possible transitions too.
            if (activity is FragmentActivity) {
                // Register for fragment transitions in supportFragmentManager
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
            }
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    init {
        lifecycle.addObserver(lifecycleObserver)
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    fun addListener(listener: AppEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AppEventListener): Boolean {
        return listeners.remove(listener)
    }

    fun markComposeActivity(activity: Activity) {
        composeActivities.add(activity)
    }

    fun markFlutterActivity(activity: Activity) {
        flutterActivities.add(activity)
    }

    fun registerScreenTransition(screenObject: Any) {
        processScreenTransition(screenObject)
    }

    /**
     * Screens are compared by reference, so equal strings that are separate instances each count
     * as a new screen.
     */
    fun registerScreenTransition(screenName: String) {
        processScreenTransition(screenName)
    }

    private fun processScreenTransition(screenObject: Any) {
        // Identity check: passing the same object again is ignored, and after the previous screen
        // is collected any object counts as new.
        if (currentScreenRef?.get() !== screenObject) {
            currentScreenRef = WeakReference(screenObject)
            // With no live current activity, the new screen is still recorded but no listener is
            // notified, so a repeat call with the same object will not notify later either.
            currentActivity?.get()?.let { activity ->
                listeners.forEach { it.onScreenTransition(activity) }
            }
        }
    }

    /**
     * Schedules a screen transition check to be run two main-loop iterations later.
     * This allows framework-specific trackers (Compose, Flutter) to mark their activity
     * before the check runs.
     */
    private fun schedulePossibleScreenTransition(hostingActivity: Activity, screenObject: Any) {
        // Clears every pending check on this handler, including an inner post already queued. If
        // an activity start is followed quickly by its fragment's start, only the fragment's check
        // runs.
        handler.removeCallbacksAndMessages(null)
        handler.post {
            handler.post {
                // Now check if a framework tracker has declared its intent to manage this activity.
                if (composeActivities.contains(hostingActivity)) {
                    Log.d("AppEventMonitor", "Compose tracker is active. Skipping traditional transition.")
                    return@post
                }
                if (flutterActivities.contains(hostingActivity)) {
                    Log.d("AppEventMonitor", "Flutter tracker is active. Skipping traditional transition.")
                    return@post
                }
                // If no active framework tracker was found, this is a standard transaction.
                processScreenTransition(screenObject)
            }
        }
    }
}
