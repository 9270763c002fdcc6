// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by any registry): native
// ad display options; the AdLoader stand-in loads no ad, so they are only kept.
package com.google.android.gms.ads.nativead

class NativeAdOptions private constructor(val adChoicesPlacement: Int?) {

    class Builder {
        private var adChoicesPlacement: Int? = null

        fun setAdChoicesPlacement(placement: Int): Builder {
            adChoicesPlacement = placement
            return this
        }

        fun build(): NativeAdOptions = NativeAdOptions(adChoicesPlacement)
    }

    companion object {
        const val ADCHOICES_BOTTOM_RIGHT = 2
    }
}
