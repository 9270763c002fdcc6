/*
 * Shows an image clipped to a rounded rectangle and loads bitmaps, drawables, files and resources
 * through Glide with a center crop. The crop also rounds corners once the radius reaches 1 px.
 * Corner radius, inset padding and an optional gradient color list come from XML attributes; the
 * colors are drawn as a rounded overlay above the image. The outline is rebuilt on measure and on
 * size changes, and a set placeholder replaces null sources.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import pl.fenrira.core.ui.interfaces.GradientRoundRectDrawable
import app.resources.LayoutIds
import pl.fenrira.core.R.styleable as ReactionStyleIds
import app.resources.ResourceIds
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var imageView: AppCompatImageView? = null
    private var colorOverlay: GradientRoundRectDrawable? = null
    /**
     * Chosen when radius is set and read on each load, so a new radius affects only images loaded
     * afterwards.
     */
    private var transformation: Transformation<Bitmap> = CenterCrop()
    var radius: Float = 0F
        set(value) {
            // For example, 7.9 becomes 7 px of rounding, while 0.5 becomes 0.
            val radiusInt = value.toInt()
            // Below 1 px after truncation, no corner transformation is used; otherwise the
            // rounding transform is combined with CenterCrop.
            transformation = if (radiusInt > 0) {
                MultiTransformation(CenterCrop(), RoundedCorners(radiusInt))
            } else {
                CenterCrop()
            }

            field = value
        }
    /**
     * Read by setColorList when the overlay is built, so it must be set before a color list is
     * applied.
     */
    var insetPadding: Int = 0
    var placeholderDrawable: Drawable? = null
    val source: AppCompatImageView? get() = imageView

    init {
        initAttributes(attrs)
    }

    private fun updateOutline() {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // Uses the view's current width, height and radius each time the outline is
                // queried.
                outline!!.setRoundRect(0, 0, this@PhotoView.width, this@PhotoView.height, radius)
            }
        }
        clipToOutline = true
    }

    private fun initAttributes(attrs: AttributeSet?) {
        inflate(context, LayoutIds.view_photo, this)
        imageView = findViewById(ResourceIds.design_main_photo)

        // Inset padding is read before radius and the color list, so the overlay built at the end
        // of this method uses both values.
        val typedArray = context.obtainStyledAttributes(attrs, ReactionStyleIds.PhotoView)
        insetPadding = typedArray.getDimensionPixelSize(ReactionStyleIds.PhotoView_photoCardInsetPadding, 0)
        radius = typedArray.getDimensionPixelSize(ReactionStyleIds.PhotoView_photoCardCornerRadius, 0).toFloat()
        val colorListId = typedArray.getResourceId(ReactionStyleIds.PhotoView_photoCardColorList, 0)
        typedArray.recycle()

        setColorList(colorListId)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateOutline()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateOutline()
    }

    fun setColorList(@ArrayRes colorArrayRes: Int) {
        // A resource id of 0 means no array was given and leaves the current overlay untouched.
        if (colorArrayRes == 0) return

        val colorArray = resources.getStringArray(colorArrayRes)
        val colorList = if (colorArray.isNotEmpty()) {
            val colorIntList = IntArray(colorArray.size)
            colorArray.forEachIndexed { index, color ->
                colorIntList[index] = try {
                    // Any entry that Color.parseColor rejects becomes white, so three strings with
                    // one bad entry still give three colors.
                    Color.parseColor(color)
                } catch (e: Exception) {
                    Color.WHITE
                }
            }
            colorIntList
        } else null

        setColorList(colorList)
    }

    fun setColorList(colorArray: IntArray?) {
        colorOverlay = if (colorArray != null) {
            // The inner radius is the outer radius minus the inset, so a radius of 16 px with an
            // inset of 4 px gives 12 px. Clearing first keeps only one gradient drawn.
            GradientRoundRectDrawable(colorArray, insetPadding, radius, radius - insetPadding).also {
                overlay.clear()
                overlay.add(it)
            }
        } else {
            overlay.clear()
            null
        }
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        // A null bitmap falls back to the placeholder when one is set. With no placeholder, null
        // is passed to Glide as is.
        if (bitmap == null && placeholderDrawable != null) {
            setImageDrawable(placeholderDrawable!!)
        } else {
            Glide.with(this)
                .asBitmap()
                .transform(transformation)
                .load(bitmap)
                .into(imageView!!)
        }
    }

    fun setImageDrawable(drawable: Drawable?) {
        // The placeholder is loaded through Glide here, so it gets the same crop and rounding as
        // any other drawable.
        if (drawable == null && placeholderDrawable != null) {
            Glide.with(this)
                .asDrawable()
                .transform(transformation)
                .load(placeholderDrawable)
                .into(imageView!!)
        } else {
            Glide.with(this)
                .asDrawable()
                .transform(transformation)
                .load(drawable)
                .into(imageView!!)
        }
    }

    fun setImageFromFile(uri: Uri?) {
        if (uri == null && placeholderDrawable != null) {
            setImageDrawable(placeholderDrawable!!)
        } else {
            Glide.with(this)
                .asBitmap()
                .transform(transformation)
                .load(uri)
                .into(imageView!!)
        }
    }

    fun setImageResource(@DrawableRes drawable: Int) {
        setImageDrawable(AppCompatResources.getDrawable(context, drawable))
    }

}
