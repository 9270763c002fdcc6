/*
 * Preference whose summary shows the app's versionName after a Polish label meaning current
 * version, with " DEV" appended when no installer package name is found.
 */
package pl.fenrira.core.utils.preferences;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class VersionPreference extends Preference {
    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        PackageManager packageManager = context.getPackageManager();

        // Without a PackageManager the summary is left unset.
        if (packageManager == null) {
            return;
        }

        String summary = "Aktualna wersja: ";

        try {
            summary += packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 1.0.0 when the package cannot be looked up.
            summary += "1.0.0";
        }

        setSummary(!isInstalledFromStore(context) ? summary + " DEV" : summary);
    }

    /**
     * True only when an installer package name is present and not empty; a null name throws inside
     * the try, and the catch leaves the result false.
     */
    public Boolean isInstalledFromStore(Context context) {
        Boolean installSource = false;

        try {
            installSource = !context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName())
                    .equals("");
        } catch (Throwable e) {
        }

        return installSource;
    }
}
