/*
 * Declares a plugin contract whose attach and detach callbacks both receive a
 * FlutterPluginBinding. The binding is an immutable holder built once from the engine-side
 * services: context, engine, messenger, texture and platform-view registries, a view factory
 * provider and an engine group. Only the context and messenger have getters, so those are the
 * services a plugin can reach through it.
 */
package app.plugin;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    public interface ViewFactoryProvider  {
    }

    public static class FlutterPluginBinding {
        private final Context context;
        private final FlutterEngine engine;
        private final BinaryMessenger messenger;
        private final TextureRegistry textureRegistry;
        private final PlatformViewRegistry platformViewRegistry;
        private final ViewFactoryProvider factoryRegistry;
        private final FlutterEngineGroup registrar;
        /**
         * Stores each argument as given with no null checks, so a null service stays null in the
         * binding.
         */
        public FlutterPluginBinding(
                Context context,
                FlutterEngine engine,
                BinaryMessenger messenger,
                TextureRegistry textureRegistry,
                PlatformViewRegistry platformViewRegistry,
                ViewFactoryProvider factoryRegistry,
                FlutterEngineGroup registrar) {
            this.context = context;
            this.engine = engine;
            this.messenger = messenger;
            this.textureRegistry = textureRegistry;
            this.platformViewRegistry = platformViewRegistry;
            this.factoryRegistry = factoryRegistry;
            this.registrar = registrar;

        }

        public Context getContext() {
            return context;
        }

        public BinaryMessenger getMessenger() {
            return messenger;
        }

    }

    /**
     * Paired with onDetachedFromEngine, which takes the same binding type.
     */
    public void onAttachedToEngine(FlutterPluginBinding binding);

    public void onDetachedFromEngine(FlutterPluginBinding binding);
}
