/*
 * Round-trips an exception through WorkManager Data as three strings: class name, code and
 * message. toData writes the keys that toException reads, so both must change together.
 */
package pl.fenrira.core.utils

import androidx.work.Data
import androidx.work.workDataOf
import exceptions.CodedException

/**
 * Converts ([toData]) + recovers ([toException]) the main information parts
 * (class, code, message) of an [Exception] to/from a [Data] bundle.
 * */
internal object ExceptionDataMapper : TaskResultConverter {

    override fun toException(data: Data): Exception {
        val fqcnL  = "exClass"
        val codeL  = "exCode"
        val msgL   = "exMessage"

        val fqcn = data.getString(fqcnL) ?: Exception::class.java.name
        val code = data.getString(codeL)
        val msg  = data.getString(msgL)

        try {
            val exceptionClass = Class.forName(fqcn)
            // True when the stored class is CodedException or a supertype of it; the code and
            // message are then passed in, with null as an empty string.
            val exception = if (exceptionClass.isAssignableFrom(CodedException::class.java)) {
                exceptionClass.cast(CodedException(0, null, code ?: "", msg ?: ""))!!
            } else {
                // Other classes need a declared single-String constructor; any reflection failure
                // is wrapped by the catch below.
                exceptionClass.getDeclaredConstructor(String::class.java)
                    .newInstance(msg)
            }
            return exception as Exception
        } catch (e: Exception) {
            throw IllegalArgumentException("$fqcn cannot be used for exception from `Data` object", e)
        }
    }

    override fun toData(ex: Exception): Data = workDataOf(
        "exClass" to ex::class.java.name,
        "exCode" to (ex as? CodedException)?.code,
        "exMessage" to ex.message,
    )

}
