// Stand-in for the Flutter embedding (not served by any registry): applies the system UI style Dart
// asks for on the platform channel to the activity. No Dart runs here, so no style is ever asked
// and the activity's system UI is left as it is.
package io.flutter.plugin.platform;

import android.app.Activity;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
    }

    public void updateSystemUiOverlays() {
    }

    public void destroy() {
    }
}
