/*
 * Round-trips an exception through WorkManager Data as exCode and exMessage strings. toData stores
 * a code only for a CodedException. dataToThrowable rebuilds either a CodedException or an
 * instance of cls through its String constructor, wrapping any failure in
 * IllegalArgumentException.
 */
package pl.fenrira.core.extensions

import androidx.work.Data
import androidx.work.workDataOf
import exceptions.CodedException

internal fun Throwable.toData(): Data = workDataOf(
    "exCode" to (this@toData as? CodedException)?.code,
    "exMessage" to this@toData.message
)

internal fun Data.dataToThrowable(cls: Class<out Exception>): Exception
{
    val exCode = getString("exCode")
    val exMessage = getString("exMessage")
    return try {
        // True when cls is CodedException or a supertype such as Exception; missing strings then
        // become empty.
        if (cls.isAssignableFrom(CodedException::class.java))
        {
            cls.cast(CodedException(0, null, exCode.orEmpty(), exMessage.orEmpty()))!!
        }
        else
        {
            cls.getDeclaredConstructor(String::class.java).newInstance(exMessage)
        }
    } catch (ex: Exception)
    {
        throw IllegalArgumentException("${cls.name} cannot be used for exception from `Data` object", ex)
    }
}
