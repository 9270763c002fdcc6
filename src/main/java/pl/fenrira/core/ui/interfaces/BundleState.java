/*
 * Saves state into a given Bundle and returns restored state as a Bundle.
 */
package pl.fenrira.core.ui.interfaces;

import android.os.Bundle;

public interface BundleState {

  Bundle restoreState();

  void saveState(Bundle state);
}
