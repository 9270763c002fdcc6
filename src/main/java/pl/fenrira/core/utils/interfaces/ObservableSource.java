/*
 * DataHolder2 that also exposes LiveData to observe and a reset operation.
 */
package pl.fenrira.core.utils.interfaces;

import androidx.lifecycle.LiveData;

public interface ObservableSource extends DataHolder2 {

	LiveData getLiveData();

	void reset();
}
