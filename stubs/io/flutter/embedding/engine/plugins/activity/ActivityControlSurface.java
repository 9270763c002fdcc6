// Stand-in for the Flutter embedding (not served by any registry): the engine's link to the
// activity it shows in. No plugin here listens for activity results or permissions, so none of
// them is handled.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;
import androidx.lifecycle.Lifecycle;
import io.flutter.embedding.android.ExclusiveAppComponent;

public class ActivityControlSurface {
    private ExclusiveAppComponent<Activity> component;

    /** A component already attached is told to let go of the engine first. */
    public void attachToActivity(ExclusiveAppComponent<Activity> exclusiveActivity, Lifecycle lifecycle) {
        if (component != null && component != exclusiveActivity) component.detachFromFlutterEngine();
        component = exclusiveActivity;
    }

    public void detachFromActivity() {
        component = null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
