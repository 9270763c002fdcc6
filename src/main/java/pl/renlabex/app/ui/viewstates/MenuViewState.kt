/*
 * Holds one immutable selected-item id for a menu and saves it to a Parcel and restores it from
 * one as a single int. The default of -1 survives a round trip unchanged.
 */
package pl.renlabex.app.ui.viewstates

import android.os.Parcel
import android.os.Parcelable

class MenuViewState(
    private val selectedId: Int = -1
) : Parcelable {
    /**
     * Returns a new instance instead of changing this one, so a state already handed out stays the
     * same.
     */
    fun withSelectedId(selectedId: Int) = MenuViewState(selectedId)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest)
    {
        writeInt(selectedId)
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }

        if (javaClass != other?.javaClass)
        {
            return false
        }

        other as MenuViewState

        return this.selectedId == other.selectedId
    }

    override fun hashCode(): Int
    {
        // The id is used directly as the hash, so two states with the same id always hash alike.
        return this.selectedId
    }

    override fun toString(): String {
        return "MenuViewState(selectedId=$selectedId)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MenuViewState> =
            object : Parcelable.Creator<MenuViewState> {
                override fun createFromParcel(source: Parcel): MenuViewState {
                    return MenuViewState(source.readInt())
                }

                override fun newArray(size: Int): Array<MenuViewState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
