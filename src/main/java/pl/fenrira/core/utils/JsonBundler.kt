/*
 * Turns any object into bytes by wrapping its JSON in a record that also names its class, and
 * rebuilds the object by reading that class name back. save serializes the object, then the
 * record, and passes the bytes to the callback. load reverses both steps using Class.forName. Any
 * failure goes to onError and yields null or no bytes.
 */
package pl.fenrira.core.utils

import androidx.annotation.Keep

open class JsonBundler constructor(private val jsonConverter: Serializer) : ByteStore, ErrorListener
{
    // Returns null both when the callback supplies no bytes and when decoding fails.
    override fun load(data: ByteStore.ByteCallback): Any?  =
        data.get()?.let { bs ->
            try {
                // Decodes with the platform default charset, the same one toByteArray uses in
                // save.
                val encoded = String(bs)
                val record = jsonConverter.deserialize<Record>(encoded, Record::class.java)
                val clazz = record.clazz
                val json = record.jsonData
                val type = Class.forName(clazz)
                jsonConverter.deserialize<Any>(json, type)
            } catch (e: Throwable) {
                onError(e)
                null
            }
        }

    override fun save(input: Any, data: ByteStore.ByteCallback)  {
        try {
            val clazz = input.javaClass.name
            val type = Class.forName(clazz)
            val json = jsonConverter.serialize(input, type)
            val recordJson = jsonConverter.serialize(Record(clazz, json), Record::class.java)
            data.onBytes(recordJson.toByteArray())
        } catch (e: Throwable) {
            onError(e)
        }
    }

    // Errors are ignored by default.
    override fun onError(ex: Throwable)  {
    }

    @Keep
    private class Record(val clazz: String, val jsonData: String)
}
