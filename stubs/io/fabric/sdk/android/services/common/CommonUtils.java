// Stand-in for Fabric's CommonUtils (not served by any registry): the root check is the one in the
// served Firebase Crashlytics library.
package io.fabric.sdk.android.services.common;

import android.content.Context;

public class CommonUtils {

    public static boolean isRooted(Context context) {
        return com.google.firebase.crashlytics.internal.common.CommonUtils.isRooted();
    }
}
