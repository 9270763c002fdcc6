/*
 * Base binding for a gift layout with a barrier, the sender's avatar, a gift image and a message
 * text. It also has two bindable variables: the Gift2 data and an ObjectCallback listener.
 * setListener is abstract, so each subclass decides how the listener reaches the views. The
 * constructor only forwards the shared arguments to ViewDataBinding and stores the four views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class GiftBinding extends ViewDataBinding {
    @Bindable
    protected pl.fenrira.core.models.Gift2 gift;
    @Bindable
    protected pl.fenrira.core.utils.interfaces.ObjectCallback listener;

    public abstract void setListener(@Nullable pl.fenrira.core.utils.interfaces.ObjectCallback lister);
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final AppCompatImageView giftImage;
    @NonNull
    public final AppCompatTextView messageText;
    @NonNull
    public final AvatarImageView senderAvatar;

    protected GiftBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Barrier barrier
        , AvatarImageView senderAvatar
        , AppCompatImageView giftImage
        , AppCompatTextView messageText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.senderAvatar = senderAvatar;
        this.giftImage = giftImage;
        this.messageText = messageText;
    }
}
