/*
 * Abstract base that keeps a credential's type string and data Bundle private.
 */
package app.credentials

import android.os.Bundle

abstract class CredentialBase(private val type: String, private val data: Bundle) {

    companion object

}
