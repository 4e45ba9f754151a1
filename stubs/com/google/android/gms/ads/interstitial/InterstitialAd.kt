/* Stand-in for Google Mobile Ads' interstitial ads (see MobileAds.kt). */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import com.google.android.gms.ads.StandInFullScreenAd
import com.google.android.gms.ads.preload.StandInPreloader

class InterstitialAd : StandInFullScreenAd() {
    /**
     * Ignores activity and displays nothing, unlike the real show.
     */
    fun show(activity: Activity) = present {}
}

object InterstitialAdPreloader : StandInPreloader<InterstitialAd>(::InterstitialAd)
