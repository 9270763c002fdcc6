// Stand-in for the Flutter embedding (not served by any registry): the one host component (e.g. an
// activity) an engine is attached to at a time.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
    /** Called when another component takes the engine over. */
    void detachFromFlutterEngine();

    T getAppComponent();
}
