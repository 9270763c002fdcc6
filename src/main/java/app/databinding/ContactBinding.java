/*
 * Declares the binding base for a contact row. It keeps final references to the avatar, badge,
 * info container and three text views that a subclass hands in. It also carries two protected
 * variables, the contact data and a presenter, which have no setters here.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.ContactData;
import pl.fenrira.core.ui.interfaces.ContactPresenter;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class ContactBinding extends ViewDataBinding {

    protected ContactData contact;

    public final AvatarImageView avatar;

    public final AppCompatImageView imageBadge;

    protected ContactPresenter presenter;

    public final LinearLayoutCompat layoutInfo;

    public final AppCompatTextView textName;

    public final AppCompatTextView textStatus;

    public final AppCompatTextView textTime;

    protected ContactBinding(Object bindingComponent, View root, int localFieldCount,
                             AvatarImageView avatar, AppCompatImageView imageBadge, LinearLayoutCompat layoutInfo, AppCompatTextView textName, AppCompatTextView textStatus,
                             AppCompatTextView textTime) {
        // Hands the component, root and observed slot count to ViewDataBinding, then stores each
        // view once; the references never change afterwards.
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.imageBadge = imageBadge;
        this.layoutInfo = layoutInfo;
        this.textName = textName;
        this.textStatus = textStatus;
        this.textTime = textTime;
    }

}
