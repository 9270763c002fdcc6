package pl.fenrira.core.extensions

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView : RecyclerView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    var biggestHeight = 0

    /** Whether the last measure found no rows: the rows then laid out in it get no height. */
    private var measuredWithoutRows = false

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        measuredWithoutRows = childCount == 0
        // Children are measured with unspecified height and the tallest sets the list height, e.g.
        // children of 40 and 120 px give exactly 120.
        var maxHeight = 0
        for (i in 0 until childCount) {
            getChildAt(i).let {
                it.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                val h = it.measuredHeight
                if (maxHeight < h) {
                    maxHeight = h
                }
            }
        }
        // The height spec from the parent is used only while the list has no rows to measure.
        super.onMeasure(
            widthSpec,
            if (measuredWithoutRows) heightSpec
            else MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The first rows come in a pass measured without them: measure again, for the tallest.
        if (measuredWithoutRows && childCount > 0) post { requestLayout() }
    }
}
