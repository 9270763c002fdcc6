// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by any registry): the
// container of a native ad's views. It is a plain FrameLayout that keeps the asset views and the ad
// it is given; with no ad service, nothing tracks impressions or clicks.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var headlineView: View? = null

    var iconView: View? = null

    var bodyView: View? = null

    var advertiserView: View? = null

    private var nativeAd: NativeAd? = null

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}
