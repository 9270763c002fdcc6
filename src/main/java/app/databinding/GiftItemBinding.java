/*
 * Binds one gift row: a card tinted with the gift's background color at 0.12 alpha, the gift
 * image, the sender's avatar with stars, and a text that shows the sender's name or, when the name
 * is null, the login. Setters record a dirty bit and request a rebind. executeBindings later takes
 * and clears those bits under the lock and updates only the views they cover. The listener is not
 * bound to any view: when the card is clicked, onClick reads the current gift and listener and
 * passes the gift's user on as a notice.
 */
package app.databinding;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.decision.Decision;
import app.resources.BindingVariables;
import app.resources.R;
import app.ui.bindings.ViewStateKt;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.extensions.ColorHexExtensionsKt;
import pl.fenrira.core.models.Gift2;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.utils.interfaces.ObjectCallback;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.Converters;

public class GiftItemBinding extends GiftBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final CardView cardView;
    /**
     * Created once in the constructor and attached to the card only on a full invalidation, so it
     * lasts across later rebinds. Its code 1 reaches onClick but is not read there.
     */
    private final View.OnClickListener clickListener;
    /**
     * Bit 1 means the gift changed, bit 2 the listener and bit 4 a full invalidation. Bits 8 and
     * 16 appear only in the local copy inside executeBindings. The -1 start value is replaced by
     * invalidateAll in the constructor.
     */
    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        // Only the barrier is located by its id, at slot 4. The other views are found through
        // layout tags in mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrier, 4);
    }

    public GiftItemBinding(final DataBindingComponent bindingComponent, final View root) {
        // mapBindings fills a five-slot array: the root card at slot 0, the tagged views at 1 to 3
        // and the barrier at 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private GiftItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
                , (Barrier) bindings[4]
                , (AvatarImageView) bindings[3]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        // Clears the tag that mapBindings used to find each view.
        this.senderAvatar.setTag((Object) null);
        this.giftImage.setTag((Object) null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag((Object) null);
        this.messageText.setTag((Object) null);
        setRootTag(root);
        this.clickListener = new ClickHandler(this, 1);
        // Sets bit 4 so that the first pass binds every view, including the one-time click
        // listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The field count passed up is 0, so nothing is observed and no field change can mark
        // anything dirty.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setGift((Gift2) variable);
        } else if (BindingVariables.listener == variableId) {
            setListener((ObjectCallback) variable);
        } else {
            // Any variable id other than item or listener returns false, so the caller can tell
            // that it was not applied.
            variableSet = false;
        }
        return variableSet;
    }

    public void setGift(final Gift2 gift) {
        this.gift = gift;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    public void setListener(final ObjectCallback listener) {
        this.listener = listener;
        synchronized (this) {
            // Bit 2 is never tested in executeBindings, so a new listener changes no view. onClick
            // picks it up at the next click.
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        boolean senderHasLogin = false;
        long dirtyFlags = 0L;
        synchronized (this) {
            // Snapshotting and clearing the flags under the lock means a setter that runs during
            // this pass sets fresh bits and schedules another pass, instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final Gift2 gift = this.gift;
        // Nonzero when the gift changed or everything was invalidated. A listener-only change
        // leaves it at zero and skips every gift view.
        final long giftDirty = dirtyFlags & 5L;

        Gift2.User sender = null;
        int colorWithAlpha = 0;
        String source = null;
        Integer backgroundRes = null;
        String senderName = null;
        String senderAvatar = null;
        String senderLogin = null;
        int senderStar = 0;

        if (giftDirty != 0L) {
            if (gift != null) {
                sender = gift.getUser();
                source = gift.getSource();
                backgroundRes = gift.getBackground();
            }
            if (sender != null) {
                senderName = sender.getName();
                senderAvatar = sender.getAvatar();
                senderStar = sender.getStar();
            }
            // A null background unboxes to 0, so the card color becomes withAlpha(0, 0.12f) and
            // the image tint also uses 0.
            final int background = ViewDataBinding.safeUnbox(backgroundRes);
            // Despite its name, this is true when the sender has no name, and also when the gift
            // or sender is null.
            senderHasLogin = senderName == null;
            colorWithAlpha = ColorHexExtensionsKt.withAlpha(background, 0.12f);
            if (giftDirty != 0L) {
                // Bit 16 marks the login branch and bit 8 the name branch. Only bit 16 causes the
                // login to be read below.
                if (senderHasLogin) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }
        }

        // the login is only read when the sender has no name
        if ((dirtyFlags & 16L) != 0L && sender != null) {
            senderLogin = sender.getLogin();
        }

        String messageText = null;
        if ((dirtyFlags & 5L) != 0L) {
            // Example: a name of "Ann" gives "Ann". A null name with login "ann_1" gives "ann_1".
            // A null gift gives null text, because the login is never read without a sender.
            messageText = senderHasLogin ? senderLogin : senderName;
        }

        if (giftDirty != 0L) {
            ViewBindings.loadAvatarSource(this.senderAvatar, senderAvatar);
            ViewBindings.setAvatarStars(this.senderAvatar, senderStar, null);
            ViewBindings.loadImage(this.giftImage, source, null, null, 0, null, null);
            this.cardView.setCardBackgroundColor(colorWithAlpha);
            TextViewBindingAdapter.setText(this.messageText, messageText);
            // setBackgroundTintList exists on View only from API 21, so older builds keep the
            // untinted image.
            if (ViewDataBinding.getBuildSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
                this.giftImage.setBackgroundTintList(Converters.convertColorToColorStateList(ViewDataBinding.safeUnbox(backgroundRes)));
            }
        }
        // Runs only after invalidateAll, so the image's 0.12 alpha and the card's click listener
        // are set once, not on every gift change.
        if ((dirtyFlags & 4L) != 0L) {
            ViewStateKt.setViewAlpha(this.giftImage, 0.12f);
            this.cardView.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void onClick(final int code, final View view) {
        final Gift2 gift = this.gift;
        final ObjectCallback listener = this.listener;
        // A click that arrives before both the gift and the listener are set is dropped without
        // any callback.
        if (listener != null && gift != null) {
            // The notice carries the gift's user, which may be null, with 0 as its second
            // argument.
            final Decision.Notice userItem = Decision.Notice.UserItem.create(gift.getUser(), 0);
            listener.accept(userItem);
        }
    }
}
