/*
 * Forwards Flutter engine attach and detach callbacks to each wrapped plugin in the order given,
 * and forwards disposal only to the wrapped plugins that also implement Disposable2.
 */
package pl.fenrira.core.utils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import pl.fenrira.core.utils.interfaces.Disposable2

open class CompositePlugin(vararg plugins: FlutterPlugin) : FlutterPlugin, Disposable2 {
	private val plugins = plugins

	override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
		plugins.forEach { it.onAttachedToEngine(binding) }
	}

	override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
		plugins.forEach { it.onDetachedFromEngine(binding) }
	}

	override fun onDispose() {
		plugins.filterIsInstance<Disposable2>().forEach { it.onDispose() }
	}
}
