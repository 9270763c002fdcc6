/*
 * Displays one notification: an avatar with stars, a badge icon, an optional photo, a title, a
 * subtitle and a "new" indicator. Callers write NotificationData or a movement method into the
 * view's own view model. The on-screen views only follow once attachObserver has been given a
 * lifecycle owner. Taps on the avatar or photo are forwarded, together with the current data, to
 * an optional listener. The view inflates its layout as its own first child and sends every later
 * child into an inner content container.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.ui.bindings.loadAvatarSource
import app.ui.bindings.loadImage
import app.ui.bindings.setAvatarStars
import pl.fenrira.core.extensions.inflateView
import pl.fenrira.core.models.NotificationData
import app.resources.LayoutIds
import app.resources.ResourceIds
import viewmodel.NotificationViewModel

class NotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MvvmFrameLayout<NotificationViewModel>(context, attrs, defStyleAttr) {
    /**
     * Owned by this view. setValue and setMovementMethod write into it, and attachObserver reads
     * from it.
     */
    override val viewModel = NotificationViewModel()

    private var onNotificationClickListener: OnNotificationClickListener? = null

    /**
     * These getters look the view up again on every access.
     */
    private val avatar get() = findView<AvatarImageView>(ResourceIds.iv_avatar)
    private val badge get() = findView<ImageView>(ResourceIds.iv_badge)
    private val photo get() = findView<ImageView>(ResourceIds.iv_photo)
    private val timestamp get() = findView<TextView>(ResourceIds.tv_description)

    val content get() = this.findView<ViewGroup>(ResourceIds.content)
    val text get()
        = findView<TextView>(ResourceIds.tv_title)


    init {
        // Attaching the layout here makes it child 0, which is what the addView overrides check
        // for.
        inflateView(LayoutIds.view_notification, true)
    }

    private fun handleAvatarClick(view: View) {
        onNotificationClickListener?.onAvatarClick(
            viewModel.notificationLive.value ?: return
        )
    }

    private fun handlePhotoClick(view: View) {
        onNotificationClickListener?.onPhotoClick(
            viewModel.notificationLive.value ?: return
        )
    }

    private fun bindClicks() {
        // Runs on every attach. setOnClickListener holds a single listener, so re-attaching
        // replaces the earlier ones rather than adding more.
        avatar.setOnClickListener(::handleAvatarClick)
        photo.setOnClickListener(::handlePhotoClick)
    }

    fun setOnNotificationClickListener(listener: OnNotificationClickListener?) {
        this.onNotificationClickListener = listener
    }

    fun setValue(value: NotificationData) {
        // Uses LiveData.setValue, which must be called on the main thread.
        viewModel.notificationLive.value = value
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindClicks()
    }

    // The first child is the inflated layout itself; later children go into the content container
    override fun addView(child: View?) {
        when (childCount) {
            0 -> super.addView(child)
            else -> content.addView(child)
        }
    }

    override fun addView(child: View?, index: Int) {
        when (childCount) {
            0 -> super.addView(child, index)
            else -> content.addView(child, index)
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        when (childCount) {
            0 -> super.addView(child, index, params)
            else -> content.addView(child, index, params)
        }
    }

    override fun removeView(view: View?) {
        // Removal is decided by the content container's child count rather than by this view's own
        // count. While content has children, the view or index is applied to content.
        when (content.childCount) {
            0 -> super.removeView(view)
            else -> content.removeView(view)
        }
    }

    override fun removeViewAt(index: Int) {
        when (content.childCount) {
            0 -> super.removeViewAt(index)
            else -> content.removeViewAt(index)
        }
    }

    fun setText(text: CharSequence?) {
        // Writes to the title directly instead of going through the view model.
        this.text.text = text
    }

    fun setMovementMethod(movementMethod: MovementMethod) {
        // postValue allows calls from any thread. The observer then applies the method on the main
        // thread.
        viewModel.movementMethodLive.postValue(movementMethod)
    }

    fun getText() = this.text.text

    override fun attachObserver(lifecycleOwner: LifecycleOwner) {
        // Nothing shows until this is called, and each call registers another full set of
        // observers.
        viewModel.userLive.observe(lifecycleOwner) { user ->
            loadAvatarSource(avatar, user.avatar)
            setAvatarStars(avatar, user.star, null)
        }
        viewModel.photoLive.observe(lifecycleOwner) { photo ->
            val source = photo?.source
            this.photo.also { imageView ->
                if (source == null) {
                    imageView.setImageDrawable(null)
                    imageView.visibility = View.GONE
                } else {
                    imageView.visibility = View.VISIBLE
                    loadImage(
                        imageView, source,
                        cropTypeValue = 1,
                        cornerRadiusDipValue = resources.displayMetrics.density * 8,
                        placeholderAlphaValue = false
                    )
                }
            }
        }
        viewModel.movementMethodLive.observe(lifecycleOwner) { method ->
            text.movementMethod = method
        }
        viewModel.iconLive.observe(lifecycleOwner) { icon ->
            badge.setImageDrawable(icon)
        }
        viewModel.newLive.observe(lifecycleOwner) { new ->
            getIndicator().also { pill ->
                if (new!!) pill.visibility = View.VISIBLE else pill.visibility = View.GONE
            }
        }
        viewModel.subtitleLive.observe(lifecycleOwner) { stamp ->
            timestamp.text = stamp
        }
    }

    private fun getIndicator(): View = findView(ResourceIds.iv_indicator_new)

    /**
     * Callbacks receive the NotificationData that was current at the time of the tap.
     */
    interface OnNotificationClickListener {
        fun onAvatarClick(data: NotificationData)
        fun onPhotoClick(data: NotificationData)
    }
}
