package app.credentials

import android.os.Bundle
import app.credentials.internal.ParsingException

/**
 * Parent class for all credential types. Contains the type of credential and data in the
 * credential.
 */
abstract class Credential(
    /** Type of the credential. */
    val type: String,
    /** Data from the credential. */
    val data: Bundle
) {
    companion object {

        @JvmStatic
        fun createFrom(type: String, data: Bundle): Credential {
            // @JvmStatic lets Java call this as Credential.createFrom without going through
            // Companion.
            return parse(type, data)
        }

        /**
         * Parses a credential of the given type from its data. An unrecognized type, or data
         * that cannot be parsed, results in a [PipCompat] holding the given type and data.
         *
         * @param type Type of the credential
         * @param data Data from the credential
         */
        fun parse(type: String, data: Bundle): Credential {
            // Only ParsingException is caught; any other exception from a parser reaches the
            // caller.
            return try{
                when (type) {
                    "android.credentials.TYPE_PASSWORD_CREDENTIAL" -> {
                        SavedPasswordCredential.parseBundle(data)
                    }
                    "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL" -> {
                        PublicKeyCredential.parseBundle(data)
                    }
                    else -> {
                        // An unknown type is thrown so it takes the same PipCompat fallback as
                        // data that fails to parse.
                        throw ParsingException()
                    }
                }
            }catch (e: ParsingException){
                return PipCompat(type,data)
            }
        }
    }
}
