/*
 * Captures navigation and menu state in eight immutable fields and carries it across a Parcel.
 * writeToParcel and createFromParcel must list the fields in the same order and with the same
 * types, because a Parcel stores no field names. Booleans travel as ints and the back stack
 * travels through Java serialization. equals, hashCode and toString all cover all eight fields.
 */
package pl.renlabex.app.ui.viewstates

import android.os.Parcel
import android.os.Parcelable
import java.util.Stack
import pl.fenrira.core.ui.interfaces.`ViewStateOwner$ViewState`

class NavigationViewState(
    private val isSmoothScrollEnabled: Boolean,
    private val menuBackStack: Stack<*>,
    private val finishTs: Long,
    private val previousFragmentIndex: Int,
    private val currentFragmentIndex: Int,
    private val isMenuOpen: Boolean,
    private val currentAppBarState: Int,
    private val systemInsetTop: Int,
) : `ViewStateOwner$ViewState`
{
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest)
    {
        // Writes true as 1 and false as 0; createFromParcel reads any nonzero int back as true.
        writeInt(if (isSmoothScrollEnabled) 1 else 0)
        // Serializes the Stack together with its elements, so every element must be serializable
        // or the write throws.
        writeSerializable(menuBackStack)
        // The remaining writes must stay in this order to match the reads in createFromParcel.
        writeLong(finishTs)
        writeInt(previousFragmentIndex)
        writeInt(currentFragmentIndex)
        writeInt(if (isMenuOpen) 1 else 0)
        writeInt(currentAppBarState)
        writeInt(systemInsetTop)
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

        other as NavigationViewState

        // Compares menuBackStack by contents through Stack's element-wise equals, so a
        // deserialized copy still counts as equal.
        return this.isSmoothScrollEnabled == other.isSmoothScrollEnabled &&
                this.menuBackStack == other.menuBackStack &&
                this.finishTs == other.finishTs &&
                this.previousFragmentIndex == other.previousFragmentIndex &&
                this.currentFragmentIndex == other.currentFragmentIndex &&
                this.isMenuOpen == other.isMenuOpen &&
                this.currentAppBarState == other.currentAppBarState &&
                this.systemInsetTop == other.systemInsetTop
    }

    override fun hashCode(): Int
    {
        var result = isSmoothScrollEnabled.hashCode()
        // Each step multiplies the running result by 31 before adding the next field, so the
        // fields' order affects the hash.
        result = 31 * result + menuBackStack.hashCode()
        // Long.hashCode folds the high and low 32 bits together, so 1L and (1L shl 32) produce the
        // same value here.
        result = 31 * result + finishTs.hashCode()
        result = 31 * result + previousFragmentIndex
        result = 31 * result + currentFragmentIndex
        result = 31 * result + isMenuOpen.hashCode()
        result = 31 * result + currentAppBarState
        result = 31 * result + systemInsetTop
        return result
    }

    override fun toString(): String
    {
        return "NavigationViewState(isSmoothScrollEnabled=$isSmoothScrollEnabled, menuBackStack=$menuBackStack, finishTs=$finishTs, previousFragmentIndex=$previousFragmentIndex, currentFragmentIndex=$currentFragmentIndex, isMenuOpen=$isMenuOpen, currentAppBarState=$currentAppBarState, systemInsetTop=$systemInsetTop)"
    }

    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationViewState> =
            object : Parcelable.Creator<NavigationViewState>
            {
                override fun createFromParcel(source: Parcel): NavigationViewState
                {
                    return NavigationViewState(
                        source.readInt() != 0,
                        source.readSerializable() as Stack<*>,
                        source.readLong(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt() != 0,
                        source.readInt(),
                        source.readInt()
                    )
                }

                override fun newArray(size: Int): Array<NavigationViewState?>
                {
                    return arrayOfNulls(size)
                }
            }
    }
}
