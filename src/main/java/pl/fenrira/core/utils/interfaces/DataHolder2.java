/*
 * Single-method contract that handles a Uri and reports the outcome as a boolean.
 */
package pl.fenrira.core.utils.interfaces;

import android.net.Uri;

public interface DataHolder2 {
    boolean handleUri(Uri uri);
}
