// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by any registry): the
// listener an AdLoader reports to. No ad ever loads, so only the failure callback is ever called.
package com.google.android.gms.ads

abstract class AdListener {

    open fun onAdFailedToLoad(error: LoadAdError) {
    }
}
