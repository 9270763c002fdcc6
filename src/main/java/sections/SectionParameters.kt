/*
 * Immutable display options for a section, which AbsSection reads when it is built. The defaults
 * give a visible vertical section with only the loader view turned on. Equality, hashing and text
 * form are written by hand over all six fields.
 */
package sections

import androidx.recyclerview.widget.RecyclerView

class SectionParameters(
    val orientation: Int = RecyclerView.VERTICAL,
    val isHeaderProvided: Boolean = false,
    val isFooterProvided: Boolean = false,
    val isEmptyProvided: Boolean = false,
    val isLoadingProvided: Boolean = true,
    val isVisible: Boolean = true
    ) {

    /**
     * Compares every field in turn, so two instances built from the same arguments are equal, even
     * though the class is not a data class.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is SectionParameters -> false
        orientation != other.orientation -> false
        isHeaderProvided != other.isHeaderProvided -> false
        isFooterProvided != other.isFooterProvided -> false
        isEmptyProvided != other.isEmptyProvided -> false
        isLoadingProvided != other.isLoadingProvided -> false
        isVisible != other.isVisible -> false
        else -> true
    }

    /**
     * Starts from orientation and folds in each Boolean with multiplier 31, over the same fields
     * equals compares, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = orientation
        result = 31 * result + isHeaderProvided.hashCode()
        result = 31 * result + isFooterProvided.hashCode()
        result = 31 * result + isEmptyProvided.hashCode()
        result = 31 * result + isLoadingProvided.hashCode()
        result = 31 * result + isVisible.hashCode()
        return result
    }

    /**
     * The labels differ from the property names (isHeaderViewProvided, visible), so search logs by
     * these labels.
     */
    override fun toString(): String {
        return "SectionParameters(orientation=$orientation, isHeaderViewProvided=$isHeaderProvided, isFooterViewProvided=$isFooterProvided, isEmptyViewProvided=$isEmptyProvided, isLoadingViewProvided=$isLoadingProvided, visible=$isVisible)"
    }
}
