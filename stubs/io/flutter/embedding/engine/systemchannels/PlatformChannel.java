// Stand-in for the Flutter embedding (not served by any registry): the channel on which Dart asks
// the platform for system UI changes; no Dart runs here, so nothing is ever asked.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

public class PlatformChannel {
    public PlatformChannel(DartExecutor dartExecutor) {
    }
}
