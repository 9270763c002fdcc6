/*
 * Subclass of HuaweiIdService with two constructors; the four-argument form forwards context,
 * activity and registry to the three-argument form, whose body is empty.
 */
package pl.fenrira.core.features.login;

import android.app.Activity;
import android.content.Context;
import androidx.activity.result.ActivityResultRegistry;
import config.IdServiceConfig;

public final class HuaweiIdFlavoredService extends HuaweiIdService {
    public HuaweiIdFlavoredService(Context context, Activity activity, ActivityResultRegistry registry) {
    }

    public HuaweiIdFlavoredService(Context context, Activity activity, ActivityResultRegistry registry, IdServiceConfig config) {
        this(context, activity, registry);
    }
}
