/*
 * Keeps one in-memory copy of an outgoing state Bundle when its size falls within a configured KB
 * range. saveState measures the bundle, then ignores it, passes it to the oversize handler, or
 * copies it into savedBundle and empties the original. restoreState hands that copy back, and both
 * read the shared config, which updateConfig replaces as a whole.
 */
package app.appbar

import android.os.Build
import android.os.Bundle
import android.os.TransactionTooLargeException
import logging.Logger2
import pl.fenrira.core.ui.interfaces.BundleState
import pl.fenrira.core.ui.interfaces.entriesCount
import pl.fenrira.core.ui.interfaces.sizeInKb
import pl.fenrira.core.utils.ErrorReporter

object SaveStateManager : BundleState {
    data class Config(
        val debug: Boolean = false,
        val dropLatest: Boolean = false,
        val sizeRangeKB: IntRange = 300..999,
        val saveStateEnabled: Boolean = false
    )

	private var savedBundle: Bundle? = null
	@JvmStatic
	var config: Config = Config()
		private set

	private object OversizeHandler : (Bundle) -> Unit {
		override fun invoke(bundle: Bundle) {
			// Drops any earlier copy, so restoreState returns null after an oversized save.
			setSavedState(null)
			try {
			    val size = bundle.sizeInKb
				val keysCount = bundle.entriesCount
				ErrorReporter.logException(
					IllegalStateException("Transaction has $keysCount keys, $size" +
								"KB. Max transaction is ${config.sizeRangeKB.last}KB",
						TransactionTooLargeException()))
			} catch (e: Exception) { }
			bundle.clear()
		}
	}

	private var oversizeHandler: ((Bundle) -> Unit)? = OversizeHandler

	private fun logSave(bundle: Bundle) {
		if (config.debug) {
			val size = bundle.sizeInKb
			val keysCount = bundle.entriesCount
			Logger2.tag("CustomSaveState").e("save state: size=${size}KB, keys=$keysCount")
		}
	}

	private fun logRestore(bundle: Bundle?) {
		if (config.debug) {
			Logger2.tag("CustomSaveState").e("restore state: ${bundle != null}")
		}
	}

	override fun restoreState(): Bundle? {
		val bundle = savedBundle
		logRestore(bundle)
		// With dropLatest the copy is returned once; otherwise every restore returns the same
		// Bundle instance.
		if (config.dropLatest)
			savedBundle = null
		return bundle
	}

	override fun saveState(bundle: Bundle) {
		val size = bundle.sizeInKb
		// With the default 300..999 range, a 120KB bundle returns here untouched and nothing is
		// stored.
		if (size < config.sizeRangeKB.first)
			return
		if (size > config.sizeRangeKB.last) {
			oversizeHandler?.invoke(bundle)
			return
		}
		logSave(bundle)
		// keep a copy, the passed bundle is cleared below
		savedBundle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) bundle.deepCopy()
		else Bundle(bundle)
		bundle.clear()
	}

	fun updateConfig(block: Config.() -> Config) {
		config = block(config)
	}

	@JvmStatic
	fun setSavedState(bundle: Bundle?) {
		savedBundle = bundle
	}
}
