/*
 * Shows image thumbnails in a RecyclerView and tracks which ones are selected, keyed by each
 * image's url in a RecyclerViewSelectionManager. The manager and the inflater are created only in
 * onAttachedToRecyclerView. View creation, selection calls and getSelectedImages therefore need
 * the adapter to be attached first. Items come from the paginated base through getItem, and
 * onLoadMore requests nothing. When built with LocalImage as the class, rows show a video icon for
 * video items.
 */
package app.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.ResourceIds
import pl.fenrira.core.loaders.ImageLoader
import pl.fenrira.core.models.AbstractImage
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.ui.interfaces.RecyclerViewSelectionManager

class MultiPhotoAdapter(
    private val multiSelect: Boolean, c: Class<*>?
) : PaginatedAdapter(null) {
    private var isVideoList: Boolean = false

    private lateinit var selectionManager: RecyclerViewSelectionManager<String>

    private lateinit var inflater: LayoutInflater

    init {
        // Only the exact LocalImage class turns on video mode; null or any other class leaves it
        // off.
        if (c != null) isVideoList = LocalImage::class.java == c
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        selectionManager = RecyclerViewSelectionManager(recyclerView)
        inflater = LayoutInflater.from(recyclerView.context.applicationContext)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as PhotoViewHolder, position)
    }

    override fun onLoadMore() {}

    fun toggleItem(item: AbstractImage) {
        // Selects or unselects, keyed by url.
        if (isSelected(item)) {
            selectionManager.unselect(item.url)
        } else {
            // A linear search for the first row whose url matches; if no row matches, nothing is
            // selected.
            val position = (0 until itemCount).firstOrNull { (getItem(it) as AbstractImage?)?.url == item.url }
            if (position != null) selectionManager.select(item.url, position)
        }
    }

    fun getSelectedImages(): List<AbstractImage> {
        // Each result is built from a selected url alone, not taken from the listed items.
        return selectionManager.keys.map { LocalImage(it) }
    }

    fun isSelected(item: AbstractImage) = selectionManager.isKeySelected(item.url)

    fun bindViewHolder(holder: PhotoViewHolder, position: Int) {
        val img = getItem(position) as AbstractImage?
        if (img != null) {
            holder.bind(img, isVideoList, !multiSelect)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val view = inflater.inflate(LayoutIds.multi_photo_item, parent, false)
        return PhotoViewHolder(view)
    }

    fun selectPosition(position: Int) {
        val image = getItem(position) as AbstractImage?
        if (image != null) {
            // Selects without toggling, unlike toggleItem; a null item is ignored.
            selectionManager.select(image.url, position)
        }
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The thumbnail view must exist in the layout; the checkbox, overlay and video icon may be
         * absent and are then skipped.
         */
        private val thumbnail: ImageView = itemView.findViewById<ImageView>(ResourceIds.imageViewThumb)!!
        private val selectedBox: CheckBox? = itemView.findViewById(ResourceIds.imageSelected)
        private val selectedOverlay: View? = itemView.findViewById(ResourceIds.imageSelectedOverlay)
        private val videoIcon: View? = itemView.findViewById(ResourceIds.imageVideoView)

        fun bind(img: AbstractImage, videoList: Boolean, hideSelection: Boolean) {
            ImageLoader.getInstance().loadUrl(img.url, thumbnail)
            // In video mode every item must be a LocalImage; outside video mode the icon's
            // visibility is left untouched.
            if (videoList) this.videoIcon?.visibility = if ((img as LocalImage).isVideo) View.VISIBLE else View.GONE
            // bindViewHolder passes !multiSelect here, so single-select mode hides the checkbox and
            // overlay.
            if (hideSelection) {
                selectedBox?.visibility = View.GONE
                selectedOverlay?.visibility = View.GONE
            } else {
                selectedBox?.visibility = View.VISIBLE
                selectedOverlay?.visibility = View.VISIBLE
            }
        }
    }
}
