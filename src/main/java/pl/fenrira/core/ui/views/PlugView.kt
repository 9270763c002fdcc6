/*
 * Shows a plug image with a description by binding an AvatarViewModel to an inflated data-binding
 * layout. Values from XML attributes or from the setters go into the view model's image and name
 * values. The layout observes those values once it has a lifecycle owner: on attach the view-tree
 * owner is used, attachObserver can replace it, and on detach the binding is unbound.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.databinding.ProfileImageBinding
import app.resources.LayoutIds
import pl.fenrira.core.R.styleable as ReactionStyleIds
import pl.fenrira.core.ui.interfaces.LifecycleObserverHost
import viewmodel.AvatarViewModel

class PlugView : FrameLayout, LifecycleObserverHost {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Runs after the property initializer and the init block, so binding and viewModel already
        // exist when the attribute values are pushed into the view model.
        readAttributes(attrs)
    }

    val viewModel: AvatarViewModel = AvatarViewModel()
    private val binding: ProfileImageBinding

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            LayoutIds.view_plug,
            this,
            true
        )
    }

    /**
     * Reads attributes from xml
     * @param attrs attributes
     */
    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        // Either attribute may be absent; getString and getDrawable then return null, and setPlug
        // and setTitle store that null in the view model.
        val styledAttrs = context.obtainStyledAttributes(attrs, ReactionStyleIds.PlugView)
        try {
            val title = styledAttrs.getString(
                ReactionStyleIds.PlugView_plugDescription
            )
            val plugSrc = styledAttrs.getDrawable(ReactionStyleIds.PlugView_plugSrc)
            setPlug(plugSrc)
            setTitle(title)
        } finally {
            // Recycled in finally so the TypedArray is released even when a read throws.
            styledAttrs.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val lifecycleOwner = findViewTreeLifecycleOwner()
        binding.apply {
            setModel(viewModel)
            // findViewTreeLifecycleOwner returns null when no owner is set on the view tree, and
            // the binding is then left without a lifecycle owner until attachObserver supplies
            // one.
            this.lifecycleOwner = lifecycleOwner
        }
    }

    override fun attachObserver(observer: LifecycleOwner) {
        binding.lifecycleOwner = observer
    }

    override fun onDetachedFromWindow() {
        binding.unbind()
        super.onDetachedFromWindow()
    }


    /**
     * Drawable of plug image
     */
    fun setPlug(drawable: Drawable?) {
        viewModel.image.value = drawable
    }

    /**
     * Title of PlugView
     */
    fun setTitle(title: String?) {
        viewModel.name.value = title
    }

    /**
     * Drawable of plug image by resource id
     */
    fun setPlug(resId: Int) {
        viewModel.image.value = ContextCompat.getDrawable(context, resId)
    }


    /**
     * Title of PlugView  by string resource id
     */
    fun setTitle(resId: Int) {
        viewModel.name.value = resources.getString(resId)
    }
}
