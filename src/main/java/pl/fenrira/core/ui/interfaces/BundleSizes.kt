/*
 * Measures bundles for diagnostics. getParcelSize marshals a bundle into a pooled Parcel and
 * counts the bytes, getSizeInKb scales that count, and countEntries walks the keys recursively;
 * the two extension properties call these.
 */
package pl.fenrira.core.ui.interfaces

import android.os.Bundle
import android.os.Parcel

object BundleSizes {

    @JvmStatic
    fun getParcelSize(bundle: Bundle): Int {
        val parcel = Parcel.obtain()
        // Any exception while writing or marshalling gives 0. The finally block recycles the
        // parcel on both paths.
        return try {
            parcel.writeValue(bundle)
            parcel.marshall().size
        } catch (e: Exception) {
            0
        } finally {
            parcel.recycle()
        }
    }

    @JvmStatic
    fun getSizeInKb(bundle: Bundle): Float {
        // Divides by 1000, not 1024, so 2500 bytes gives 2.5.
        return (getParcelSize(bundle).toFloat()) / (1000)
    }

    @JvmStatic
    fun countEntries(bundle: Bundle): Int {
        var count = 0
        try {
            val keys = bundle.keySet()
            count += keys.size
            for (key in keys) {
                val nested: Bundle? = bundle.getBundle(key)
                if (nested != null) {
                    // A key holding a bundle counts once and then adds that bundle's keys, so keys
                    // a and b, with b holding two keys, give 4. An exception keeps the count
                    // reached so far.
                    count += countEntries(nested)
                }
            }
        } catch (e: java.lang.Exception) {

        }
        return count
    }

}

/** The bundle's parcelled size in kB (1000 bytes). */
val Bundle.sizeInKb: Float get() = BundleSizes.getSizeInKb(this)

/** Its keys, nested bundles' keys included. */
val Bundle.entriesCount: Int get() = BundleSizes.countEntries(this)
