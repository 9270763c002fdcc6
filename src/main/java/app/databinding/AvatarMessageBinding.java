/*
 * Abstract binding for an avatar-and-message layout: the constructor receives four
 * already-resolved views (a barrier, an avatar image view and two text views) and keeps them in
 * public final fields, while the message and handler variables sit in protected fields for
 * subclasses to fill.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UICamMessage;

public abstract class AvatarMessageBinding extends ViewDataBinding {
    public final androidx.constraintlayout.widget.Barrier barrier;
    public final pl.fenrira.core.ui.views.AvatarImageView avatar;
    public final androidx.appcompat.widget.AppCompatTextView nameText;
    public final androidx.appcompat.widget.AppCompatTextView dateText;

    // variables
    protected UICamMessage message;
    protected handlers.CamMessageHandler handler;

    /**
     * _localFieldCount is handed straight to ViewDataBinding, which uses it to size its table of
     * observed fields.
     */
    protected AvatarMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier barrier
        , pl.fenrira.core.ui.views.AvatarImageView avatar
        , androidx.appcompat.widget.AppCompatTextView nameText
        , androidx.appcompat.widget.AppCompatTextView dateText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.avatar = avatar;
        this.nameText = nameText;
        this.dateText = dateText;
    }
}
