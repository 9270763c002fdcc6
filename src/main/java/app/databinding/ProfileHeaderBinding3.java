/*
 * Base binding for a profile header. It shows an avatar; name, age, city, status and count texts;
 * and badge, verified, online and favorite images, grouped by two Flow helpers. The bindable
 * presenter is a ChatList.ChatItem that subclasses set and bind, and getPresenter lets callers
 * read back the item currently held. Every view field is final and set once from the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class ProfileHeaderBinding3 extends ViewDataBinding {
    @NonNull
    public final AvatarImageView avatarImage;
    @NonNull
    public final AppCompatTextView ageText;
    @NonNull
    public final AppCompatImageView badgeImage;
    @NonNull
    public final AppCompatTextView cityText;
    @NonNull
    public final AppCompatTextView countText;
    @NonNull
    public final AppCompatImageView favoriteImage;
    @NonNull
    public final Flow leftFlow;
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final AppCompatImageView onlineImage;
    @NonNull
    public final Flow rightFlow;
    /**
     * Declared among the view fields but, unlike them, protected and mutable; it holds the item
     * data, not a view.
     */
    @Bindable
    protected app.chat.ChatList.ChatItem presenter;
    @NonNull
    public final AppCompatTextView statusText;
    @NonNull
    public final AppCompatImageView verifiedImage;

    protected ProfileHeaderBinding3(Object _bindingComponent, View _root, int _localFieldCount
        , Flow leftFlow
        , Flow rightFlow
        , AvatarImageView avatarImage
        , AppCompatImageView badgeImage
        , AppCompatImageView verifiedImage
        , AppCompatImageView onlineImage
        , AppCompatImageView favoriteImage
        , AppCompatTextView nameText
        , AppCompatTextView ageText
        , AppCompatTextView cityText
        , AppCompatTextView statusText
        , AppCompatTextView countText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftFlow = leftFlow;
        this.rightFlow = rightFlow;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.verifiedImage = verifiedImage;
        this.onlineImage = onlineImage;
        this.favoriteImage = favoriteImage;
        this.nameText = nameText;
        this.ageText = ageText;
        this.cityText = cityText;
        this.statusText = statusText;
        this.countText = countText;
    }

    /**
     * Returns null until an item has been assigned.
     */
    public app.chat.ChatList.ChatItem getPresenter() {
        return presenter;
    }
}
