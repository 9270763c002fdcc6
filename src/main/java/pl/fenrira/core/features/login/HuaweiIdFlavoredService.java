package pl.fenrira.core.features.login;

import android.app.Activity;
import android.content.Context;
import androidx.activity.result.ActivityResultRegistry;

/**
 * Adds nothing to HuaweiIdService; exists so a build flavor can supply this type.
 */
public final class HuaweiIdFlavoredService extends HuaweiIdService {
    public HuaweiIdFlavoredService(Context context, Activity activity, ActivityResultRegistry registry) {
    }
}
