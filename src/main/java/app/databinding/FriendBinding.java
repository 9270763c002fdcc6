/*
 * Holds the avatar and name views of a friend row and two more slots, a Friend2 value and an
 * ObjectCallback click listener, that a subclass fills. getFriend reads the first back and returns
 * null until it is set.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.Friend2;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public abstract class FriendBinding extends ViewDataBinding {

    protected Friend2 friend;
    protected ObjectCallback itemClickListener;

    public final AvatarImageView avatar;
    public final TextView nameText;

    protected FriendBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AvatarImageView avatar,
            TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.nameText = nameText;
    }

    @Nullable
    public Friend2 getFriend() {
        return friend;
    }
}
