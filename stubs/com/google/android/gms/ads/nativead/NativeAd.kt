// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by any registry): a loaded
// native ad. The AdLoader stand-in loads none, so no instance is ever made.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable

abstract class NativeAd {

    abstract val headline: String?

    abstract val body: String?

    abstract val advertiser: String?

    abstract val icon: Image?

    abstract fun destroy()

    abstract class Image {
        abstract val drawable: Drawable?
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}
