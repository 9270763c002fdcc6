// Stand-in for Google's User Messaging Platform (UMP, not served by any registry): consent is not
// required, so no form is ever shown; only the dismissal callback exists.
package com.google.android.ump

interface ConsentForm {

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }
}
