/*
 * Declares the binding for a comment view. A subclass passes the mapped views to the protected
 * constructor and implements setComment and setAuthor, which fill the comment and author fields
 * that the getters read back. The view fields are final, so they cannot change once construction
 * ends.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import app.presenter.CommentPresenter;
import pl.fenrira.core.models.UIComment;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class CommentBinding extends ViewDataBinding {

    protected UIComment comment;
    protected CommentPresenter author;

    public final AppCompatButton cancelButton;
    public final AppCompatButton confirmButton;
    public final Group group;
    public final AvatarImageView avatar;
    public final AppCompatTextView nameText;
    public final AppCompatTextView dateText;

    protected CommentBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            AppCompatButton cancelButton,
            AppCompatButton confirmButton,
            Group group,
            AvatarImageView avatar,
            AppCompatTextView nameText,
            AppCompatTextView dateText
    ) {
        super(_bindingComponent, _root, _localFieldCount);

        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.group = group;
        this.avatar = avatar;
        this.nameText = nameText;
        this.dateText = dateText;
    }

    @Nullable
    public UIComment getComment() {
        return comment;
    }

    public abstract void setComment(@Nullable UIComment comment);

    public abstract void setAuthor(@Nullable CommentPresenter presenter);

    public CommentPresenter getAuthor() { return author; }
}
