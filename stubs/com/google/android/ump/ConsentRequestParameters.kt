// Stand-in for Google's User Messaging Platform (UMP, not served by any registry): the parameters
// of a consent request; the caller sets none.
package com.google.android.ump

class ConsentRequestParameters private constructor() {

    class Builder {
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}
