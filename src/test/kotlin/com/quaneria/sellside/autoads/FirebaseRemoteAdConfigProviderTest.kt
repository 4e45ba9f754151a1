/*
 * Checks which config AutoAds uses when it starts on Remote Config, by publishing a value or not
 * before start. The fallback uses Never and the published JSON uses Always, so whether a rewarded
 * ad exists tells which of the two was decoded.
 */
package com.quaneria.sellside.autoads

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FirebaseRemoteAdConfigProviderTest : AutoAdsTestBase() {

    /**
     * Starts AutoAds on Remote Config, with a fallback whose rules are Never and a published value
     * (if any) whose rules are Always, and tells whether the published config is the one in use.
     */
    private fun usesPublishedConfig(published: ((String) -> String)?, isStrict: Boolean = true): Boolean {
        // Its tasks run in order, so the reset comes before AutoAds' fetch.
        FirebaseRemoteConfig.getInstance().reset()
        val fallback = config(AdRule.Never())
        // The key is derived from the fallback, whose ad units are new on each call, so no two
        // checks share a key.
        val key = "auto_ads_config_$fallback".hashCode().toString()
        val unit = fallback.rewardedAdConfig!!.adUnitId
        published?.let { FirebaseRemoteConfig.publish(key, it(unit)) }

        AutoAds.initializeWithFirebaseRemoteConfig(application, fallback, key, isStrict)
        awaitStarted(fallback)
        // Resets the instance so the next call in the same test can start AutoAds again.
        return (AutoAds.getInstance().rewardedAd != null).also { AutoAds.resetInstance() }
    }

    /**
     * extra is inserted inside the unit's object; for example, , "cap": 3 adds a key that
     * AdUnitConfig lacks.
     */
    private fun json(unit: String, extra: String = "") =
        """{"rewardedAdConfig": {"adUnitId": "$unit", "adRule": {"type": "always"}$extra}}"""

    @Test
    fun aPublishedConfigIsUsedAndUnknownKeysAreIgnoredUnlessStrict() {
        assertTrue(usesPublishedConfig({ json(it) }))
        assertTrue(usesPublishedConfig({ json(it, """, "cap": 3""") }, isStrict = false))
    }

    @Test
    fun withNothingReadableTheFallbackIsUsed() {
        assertFalse("nothing published", usesPublishedConfig(null))
        assertFalse("malformed", usesPublishedConfig({ json(it).dropLast(2) }))
        assertFalse("unknown key when strict", usesPublishedConfig({ json(it, """, "cap": 3""") }))
    }
}
