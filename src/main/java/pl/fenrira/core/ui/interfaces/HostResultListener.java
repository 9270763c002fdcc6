package pl.fenrira.core.ui.interfaces;

import android.content.Intent;

/**
 * A fragment that takes activity and permission results passed on by its host.
 */
public interface HostResultListener {
    void onHostActivityResult(int requestCode, int resultCode, Intent data);

    void onHostRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
