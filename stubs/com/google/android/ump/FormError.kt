// Stand-in for Google's User Messaging Platform (UMP, not served by any registry): an error from a
// consent request or form. Consent is never required here, so no error is ever made.
package com.google.android.ump

class FormError(
    val errorCode: Int,
    val message: String
)
