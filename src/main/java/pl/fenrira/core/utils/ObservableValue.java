/*
 * A LiveData subclass that adds nothing of its own.
 */
package pl.fenrira.core.utils;

import androidx.lifecycle.LiveData;

public final class ObservableValue extends LiveData {
}
