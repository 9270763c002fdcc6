/*
 * Abstract data-binding base for a layout with a constraint barrier, an avatar image, an icon, and
 * name and detail texts. A subclass finds these views and passes them to the constructor, which
 * stores them in public final fields. The class also holds a ChatList.AvatarViewModel for
 * subclasses to bind.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import app.chat.ChatList;

import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class AvatarBarrierBinding extends ViewDataBinding {

    @NonNull
    public final Barrier barrier;
    @NonNull
    public final AvatarImageView avatar;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final AppCompatTextView detailText;
    /**
     * Nothing in this class assigns it, so it stays null unless a subclass sets it.
     */
    protected ChatList.AvatarViewModel viewModel;

    protected AvatarBarrierBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull Barrier barrier, @NonNull AvatarImageView avatar, @NonNull AppCompatImageView icon, @NonNull AppCompatTextView nameText, @NonNull AppCompatTextView detailText) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.avatar = avatar;
        this.icon = icon;
        this.nameText = nameText;
        this.detailText = detailText;
    }

}
