/*
 * Password credential of a fixed type, whose public constructor gives it an empty data Bundle.
 */
package app.credentials

import android.os.Bundle

class PasswordCredential private constructor(bundle: Bundle) : CredentialBase(TYPE_PASSWORD_CREDENTIAL, bundle) {
    constructor() : this( Bundle())

    companion object {
        private const val TYPE_PASSWORD_CREDENTIAL = "android.credentials.TYPE_PASSWORD_CREDENTIAL"
    }
}
