package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** An item adapter's rows that stand outside its item grid (headers, loaders); item decorations give them no offsets. */
interface ItemAdapter {
    open class ItemHolder(view: View) : RecyclerView.ViewHolder(view)
}
