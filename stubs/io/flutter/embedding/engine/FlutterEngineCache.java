// Stand-in for the Flutter embedding (not served by any registry): the process-wide map of engines
// kept by id.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static FlutterEngineCache instance;

    public static synchronized FlutterEngineCache getInstance() {
        if (instance == null) instance = new FlutterEngineCache();
        return instance;
    }

    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    /** A null engine removes the id. */
    public void put(String engineId, FlutterEngine engine) {
        if (engine == null) {
            engines.remove(engineId);
        } else {
            engines.put(engineId, engine);
        }
    }

    public void remove(String engineId) {
        engines.remove(engineId);
    }
}
