// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by any registry): the
// error an AdLoader reports when it loads no ad.
package com.google.android.gms.ads

class LoadAdError(
    val code: Int,
    val message: String,
    val domain: String
)
