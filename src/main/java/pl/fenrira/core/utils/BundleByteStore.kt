/*
 * Stores bytes passed to onBytes in a Bundle under one key, and get reads them back.
 */
package pl.fenrira.core.utils

import android.os.Bundle

class BundleByteStore(
    private val bundle: Bundle,
    private val key: String
) : ByteStore.ByteCallback {
    override fun onBytes(bytes: ByteArray?) {
        bundle.putByteArray(key, bytes)
    }

    override fun get(): ByteArray? {
        return bundle.getByteArray(key)
    }
}
