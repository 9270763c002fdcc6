// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by any registry): there is
// no ad service, so every load fails with "no fill", reported on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdLoader private constructor(private val adListener: AdListener?) {

    fun loadAd(request: AdRequest) {
        val listener = adListener ?: return
        Handler(Looper.getMainLooper()).post {
            listener.onAdFailedToLoad(LoadAdError(NO_FILL, "No ad: no ad service here", DOMAIN))
        }
    }

    class Builder(context: Context, adUnitId: String) {
        private var adListener: AdListener? = null

        fun withAdListener(listener: AdListener): Builder {
            adListener = listener
            return this
        }

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = this

        fun withNativeAdOptions(options: NativeAdOptions): Builder = this

        fun build(): AdLoader = AdLoader(adListener)
    }

    private companion object {
        const val NO_FILL = 3
        const val DOMAIN = "com.google.android.gms.ads"
    }
}
