/*
 * Abstract data binding base for a profile header row, holding the avatar image and name text
 * views plus the reaction item presenter variable that a concrete binding fills in and binds to
 * them.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ProfileHeaderBinding2 extends ViewDataBinding {

    // views

    public final androidx.appcompat.widget.AppCompatImageView avatarImage;
    public final androidx.appcompat.widget.AppCompatTextView nameText;
    // variables

    protected pl.fenrira.core.feature.profile.presentation.ReactionItem.DefaultItem presenter;

    protected ProfileHeaderBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView avatarImage
        , androidx.appcompat.widget.AppCompatTextView nameText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.nameText = nameText;
    }

}
