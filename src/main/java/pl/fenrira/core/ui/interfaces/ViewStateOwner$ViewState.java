/*
 * Marks view state that can be written to and read from a Parcel.
 */
package pl.fenrira.core.ui.interfaces;

import android.os.Parcelable;

public interface ViewStateOwner$ViewState extends Parcelable {
}
