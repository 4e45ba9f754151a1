/* Stand-in for Google Mobile Ads' app-open ads (see MobileAds.kt). */
package com.google.android.gms.ads.appopen

import android.app.Activity
import com.google.android.gms.ads.StandInFullScreenAd
import com.google.android.gms.ads.preload.StandInPreloader

class AppOpenAd : StandInFullScreenAd() {
    /**
     * Ignores activity and displays nothing, unlike the real show.
     */
    fun show(activity: Activity) = present {}
}

object AppOpenAdPreloader : StandInPreloader<AppOpenAd>(::AppOpenAd)
