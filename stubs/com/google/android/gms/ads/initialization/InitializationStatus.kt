// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by any registry): the
// status given when MobileAds initialization completes; it holds nothing.
package com.google.android.gms.ads.initialization

interface InitializationStatus
