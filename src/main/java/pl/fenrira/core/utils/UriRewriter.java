/*
 * A single-method contract that maps one Uri to a replacement Uri.
 */
package pl.fenrira.core.utils;

import android.net.Uri;

public interface UriRewriter {

    Uri rewrite(Uri original);
}
