/*
 * Converts UploadResult values to and from WorkManager Data. The result is stored as JSON under
 * "data", next to its runtime class name under "clazz", and fromData uses that name to choose the
 * type to deserialize.
 */
package pl.fenrira.core.sync.upload

import androidx.work.Data
import androidx.work.workDataOf
import pl.fenrira.core.utils.Serializer

class UploadResultDataConverter(
    private val jsonConverter: Serializer
) : UploadResultConverter {
    /**
     * Returns null when either key is absent, as with empty output data, which lets callers fall
     * back to progress data.
     */
    override fun fromData(data: Data): UploadResult? {
        val workData =
            data.getString("data") ?: return null
        val workResultClazzName =
            data.getString("clazz") ?: return null
        val workResultClazz = try {
            Class.forName(workResultClazzName) as Class<out UploadResult>
        } catch (exception: ClassNotFoundException) {
            // A class name that cannot be loaded becomes an IllegalStateException that wraps the
            // cause.
            throw IllegalStateException("Can't create result", exception)
        } catch (exception: ClassCastException) {
            throw IllegalStateException("Can't create result", exception)
        }

        return jsonConverter.deserialize(
            workData,
            workResultClazz
        )
    }

    override fun toData(result: UploadResult): Data {
        // Unknown has no branch and throws. Each other case is serialized with its own concrete
        // class.
        val resultData = when (result) {
            is UploadResult.Progress -> jsonConverter.serialize(result, UploadResult.Progress::class.java)
            is UploadResult.Success -> jsonConverter.serialize(result, UploadResult.Success::class.java)
            is UploadResult.Failure -> jsonConverter.serialize(result, UploadResult.Failure::class.java)
            else -> throw IllegalStateException("Can't create data from Result")
        }

        return workDataOf(
            "data" to resultData,
            "clazz" to result::class.java.name
        )
    }

    companion object
}
