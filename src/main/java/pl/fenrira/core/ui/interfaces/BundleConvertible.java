/*
 * Pairs toBundle with fromBundle, which returns a BundleConvertible read from a Bundle.
 */
package pl.fenrira.core.ui.interfaces;

import android.os.Bundle;

public interface BundleConvertible {

  Bundle toBundle();

  BundleConvertible fromBundle(Bundle bundle);
}
