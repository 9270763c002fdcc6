/*
 * Carries four navigation arguments for an auto-verification screen and converts them to and from
 * a Bundle. toBundle writes every field under its own property name and fromBundle reads the same
 * keys back, so a round trip gives back an equal object.
 */
package app.register

import android.os.Bundle
import androidx.navigation.NavArgs

data class AutoVerificationFragmentArgs(
        val view: String? = "null",
        val pending: Boolean = false,
        val integrityToken: String? = "null",
        val integrityType: String? = "null"
): NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("view", this.view)
        result.putBoolean("pending", this.pending)
        result.putString("integrityToken", this.integrityToken)
        result.putString("integrityType", this.integrityType)
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): AutoVerificationFragmentArgs {
            bundle.classLoader = AutoVerificationFragmentArgs::class.java.classLoader
            // Each key missing from the bundle falls back to the constructor's default, so an
            // empty bundle gives view "null" and pending false.
            val __view : String?
            if (bundle.containsKey("view")) {
                __view = bundle.getString("view")
            } else {
                __view = "null"
            }
            val __pending : Boolean
            if (bundle.containsKey("pending")) {
                __pending = bundle.getBoolean("pending")
            } else {
                __pending = false
            }
            val __integrityToken : String?
            if (bundle.containsKey("integrityToken")) {
                __integrityToken = bundle.getString("integrityToken")
            } else {
                __integrityToken = "null"
            }
            val __integrityType : String?
            if (bundle.containsKey("integrityType")) {
                __integrityType = bundle.getString("integrityType")
            } else {
                __integrityType = "null"
            }
            return AutoVerificationFragmentArgs(__view, __pending, __integrityToken, __integrityType)
        }
    }
}
