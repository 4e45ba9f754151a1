package com.quaneria.sellside.autoads

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.quaneria.sellside.autoads.internal.AdStateManager
import com.quaneria.sellside.autoads.internal.AdSystem
import com.quaneria.sellside.autoads.internal.AdSystemFactory
import com.quaneria.sellside.autoads.internal.AppEventMonitor
import com.quaneria.sellside.autoads.internal.DefaultAdSystemFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The main class for the Auto Ads library. This class is a singleton and should be accessed
 * via `AutoAds.getInstance()` after being initialized.
 *
 * @param adConfigProvider The provider for the ad configuration.
 * @param appEventMonitor The monitor for application lifecycle events.
 * @param adSystemFactory The factory for creating the ad system.
 * @param managerScope The coroutine scope for the manager.
 * @param ioDispatcher The coroutine dispatcher for IO operations.
 */
class AutoAds private constructor(
    internal val adConfigProvider: AdConfigProvider,
    private val appEventMonitor: AppEventMonitor,
    internal val adSystemFactory: AdSystemFactory,
    managerScope: CoroutineScope,
    ioDispatcher: CoroutineDispatcher
) {
    private val TAG = "AutoAds"

    /**
     * Built from AdFormat.entries, so every format has its own manager. The per-format lookups
     * below find a manager for any AdFormat value.
     */
    private  val adStateManagers = AdFormat.entries.associateWith { AdStateManager() }
    /**
     * Must stay below adStateManagers. Property initializers run in declaration order, and the map
     * has to exist before it is handed to the factory.
     */
    internal var adSystem: AdSystem = adSystemFactory.createDefault(appEventMonitor,adStateManagers, managerScope)

    init {
        managerScope.launch {
            withContext(ioDispatcher) {
                val (handlers, rules) = adSystemFactory.createComponents(adConfigProvider.getAdConfig())
                adSystem.updateConfiguration(handlers, rules)
            }
        }
    }

    internal fun markComposeActivity(activity: Activity) {
        appEventMonitor.markComposeActivity(activity)
    }

    /**
     * Registers a screen transition with the app event monitor.
     */
    internal fun registerScreenTransition(newScreen: Any) {
        appEventMonitor.registerScreenTransition(newScreen)
    }

    /**
     * Forces (or clears) a staged ad of the given format on the *next* valid opportunity.
     *
     * @param format The ad format to force.
     * @param forceAd If `true`, the next opportunity of the matching [AdFormat] is forced to show
     * an ad. If `false`, any previously set forced state is cleared.
     * @param adListener Optional listener for callbacks when ad is shown/dismissed/failed.
     */
    @JvmOverloads
    fun forceAdOnNextOpportunity(format: AdFormat, forceAd: Boolean, adListener: AdListener? = null) {
        // The listener is replaced on every call, even when forceAd is false. Calling with false
        // and the default null listener clears both the flag and any earlier listener.
        adStateManagers[format]?.forceOnNextOpportunity = forceAd
        adStateManagers[format]?.adListener = adListener
    }

    /**
     * Returns the current force state for the given format.
     */
    fun getForceAdOnNextOpportunity(format: AdFormat): Boolean {
        // Reports false when no manager exists for the format, the same as "not forced".
        return adStateManagers[format]?.forceOnNextOpportunity ?: false
    }

    /**
     * Skips the next ad opportunity of the given format.
     *
     * @param format The ad format to skip.
     * @param skipAd If `true`, the next opportunity of the matching [AdFormat] will NOT show
     * an ad. If `false`, any previously set skip state is cleared.
     */
    fun skipAdOnNextOpportunity(format: AdFormat, skipAd: Boolean) {
        adStateManagers[format]?.skipNextOpportunity = skipAd
    }

    /**
     * Returns the current skip state for the given format.
     */
    fun getSkipAdOnNextOpportunity(format: AdFormat): Boolean {
        // Reports false when no manager exists for the format, the same as "not skipped".
        return adStateManagers[format]?.skipNextOpportunity ?: false
    }

    /**
     * Returns the [RewardedAd] of the current ad system.
     */
    val rewardedAd: RewardedAd?
        get() = adSystem.getRewardedAd()

    fun showInterstitialAd(activity: Activity) {
        adSystem.showAd(activity, AdFormat.INTERSTITIAL)
    }

    companion object {
        // Volatile ensures changes are visible across threads immediately
        @Volatile private var isPremium: Boolean = false

        /**
         * Volatile so the null checks in createInstance and getInstance see the assignment made on
         * the main thread.
         */
        @Volatile private var INSTANCE: AutoAds? = null
        internal fun createInstance(
            application: Application,
            adConfigProvider: AdConfigProvider,
            adSystemFactory: AdSystemFactory,
            managerScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob()),
            ioDispatcher: CoroutineDispatcher = Dispatchers.IO
        ) {
            // MobileAds is initialized synchronously here. INSTANCE is only set later, when the
            // posted block runs.
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        MobileAds.initialize(application.baseContext)

                        // The monitor and the instance are created later on the main looper
                        Handler(Looper.getMainLooper()).post {
                            val appEventMonitor = AppEventMonitor(
                                application = application,
                                lifecycle = ProcessLifecycleOwner.get().lifecycle
                            )
                            INSTANCE = AutoAds(
                                adConfigProvider = adConfigProvider,
                                appEventMonitor = appEventMonitor,
                                adSystemFactory = adSystemFactory,
                                managerScope = managerScope,
                                ioDispatcher = ioDispatcher
                            )
                        }
                    }
                }
            }
        }


        /**
         * Uses the caller's AdConfigProvider with the default ad system factory.
         */
        @JvmStatic
        fun initialize(application: Application, adConfigProvider: AdConfigProvider) {
            createInstance(
                application = application,
                adConfigProvider = adConfigProvider,
                adSystemFactory = DefaultAdSystemFactory()
            )
        }

/**
         * Initializes the AutoAds library using an Activity context.
         * The underlying Application is derived automatically.
         *
         * @param activity The Activity context.
         * @param adConfigProvider The provider for ad configuration.
         */
        @JvmStatic
        fun initialize(activity: Activity, adConfigProvider: AdConfigProvider) {
            // Only the Activity's Application is passed on; the Activity itself is not kept.
            initialize(activity.application, adConfigProvider)
        }

        /**
         * Initializes the AutoAds library with a local ad configuration.
         * This bypasses the remote config flow and uses the provided [AdConfig] directly.
         *
         * @param application The Application context.
         * @param adConfig The ad configuration to use.
         */
        @JvmStatic
        fun initializeWithLocalConfig(application: Application, adConfig: AdConfig) {
            createInstance(
                application = application,
                adConfigProvider = LocalAdConfigProvider(adConfig),
                adSystemFactory = DefaultAdSystemFactory()
            )
        }

        /**
         * Initializes the AutoAds library with a local ad configuration using an Activity context.
         *
         * @param activity The Activity context.
         * @param adConfig The ad configuration to use.
         */
        @JvmStatic
        fun initializeWithLocalConfig(activity: Activity, adConfig: AdConfig) {
            initializeWithLocalConfig(activity.application, adConfig)
        }

        /**
         * Initializes the AutoAds library with Firebase Remote Config.
         * Convenience API for callers who only need to provide a fallback config and the Firebase key.
         *
         * @param application The Application context.
         * @param fallbackConfig The fallback ad configuration to use if fetching from Firebase fails.
         * @param remoteConfigKey The key to use to fetch the ad configuration from Firebase Remote Config.
         */
        @JvmStatic
        @JvmOverloads
        fun initializeWithFirebaseRemoteConfig(
            application: Application,
            fallbackConfig: AdConfig,
            remoteConfigKey: String? = "auto_ads_config",
            isStrict: Boolean = true,
            initializeFirebase: Boolean = true
        ) {
            // A null key, for example one passed explicitly from Java, falls back to the same
            // default as the omitted parameter.
            val key = remoteConfigKey ?: "auto_ads_config"
            // Pass false when the app already initializes Firebase itself.
            if (initializeFirebase) {
                FirebaseApp.initializeApp(application.baseContext)
            }
            // FLAG_DEBUGGABLE is read from the installed app's info, not from a build constant.
            val isDebugBuild = (application.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0
            // Debug builds may refetch remote config every 10 seconds; other builds wait at least
            // 3600 seconds, which is one hour.
            val minimumFetchIntervalInSeconds = if (isDebugBuild) 10L else 3600L
            createInstance(
                application = application,
                adConfigProvider = FirebaseRemoteAdConfigProvider(
                    fallbackConfig = fallbackConfig,
                    remoteConfigKey = key,
                    isStrict = isStrict,
                    minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds,
                ),
                adSystemFactory = DefaultAdSystemFactory()
            )
        }

        /**
         * Initializes the AutoAds library with Firebase Remote Config using an Activity context.
         *
         * @param activity The Activity context.
         * @param fallbackConfig The fallback ad configuration.
         * @param remoteConfigKey The Firebase Remote Config settings key to use. Default: "auto_ads_config".
         * @param initializeFirebase Whether to call [FirebaseApp.initializeApp] automatically. Enabled by default.
         */
        @JvmStatic
        @JvmOverloads
        fun initializeWithFirebaseRemoteConfig(
            activity: Activity,
            fallbackConfig: AdConfig,
            remoteConfigKey: String? = "auto_ads_config",
            initializeFirebase: Boolean = true
        ) {
            // initializeFirebase is passed by name because the fourth positional parameter of the
            // Application overload is isStrict. isStrict keeps its default of true.
            initializeWithFirebaseRemoteConfig(activity.application, fallbackConfig, remoteConfigKey, initializeFirebase = initializeFirebase)
        }

        @JvmStatic
        fun getInstance(): AutoAds {
            // Throws both before any initialize call and between initialize and the main looper
            // running the posted creation block.
            return INSTANCE ?: throw IllegalStateException(
                "AutoAds has not been initialized. Please call AutoAds.initialize() in your Application's onCreate."
            )
        }

        @JvmStatic
        var randomAdListener: RandomAdListener? = null

        @JvmStatic
        var revenueListener: RevenueListener? = null

        /**
         * Java sees this as a plain public static field with no getter or setter.
         */
        @JvmField
        var isInterstitialShowing: Boolean = false

        @JvmStatic
        fun setPremiumUser(premium: Boolean) {
            // Stored in a volatile field, so a value set on one thread is seen by isPremiumUser()
            // on any other.
            isPremium = premium
        }

        @JvmStatic
        fun isPremiumUser(): Boolean = isPremium

        @JvmStatic
        internal fun resetInstance() {
            // Clears only the reference. A later createInstance call goes through the full
            // initialization again.
            INSTANCE = null
        }

        /**
         * Marks an Activity as representing a Flutter screen.
         *
         * @param activity The Flutter Activity to be marked.
         */
        @JvmStatic
        fun markFlutterActivity(activity: Activity) {
            // Does nothing until the instance exists; calls made earlier are not queued.
            INSTANCE?.appEventMonitor?.markFlutterActivity(activity)
        }

        /**
         * Registers a screen transition with the app event monitor, if AutoAds is initialized.
         *
         * @param screenName A unique identifier for the screen (e.g., "some_screen")
         */
        @JvmStatic
        fun registerScreenTransition(screenName: String) {
            // Does nothing until the instance exists; transitions registered before that are
            // dropped.
            INSTANCE?.appEventMonitor?.registerScreenTransition(screenName)
        }

    }
}
