// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served by any registry): an ad
// request carrying nothing, since no ad is ever requested from a server.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
