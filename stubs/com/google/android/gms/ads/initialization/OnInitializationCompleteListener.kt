// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by any registry): called
// when MobileAds initialization completes.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
