/*
 * Binds one user decision row: a photo with star coloring, a new badge, a name with age and
 * status, an online indicator, a date and a marker shown when my decision is NO. Two further
 * drawables are chosen by a symbol provider. Setters store their inputs, set bits in dirtyFlags
 * and request a rebind. executeBindings copies and clears those bits and uses masks, so data
 * changes refresh the row views while symbol provider changes refresh only the drawables. Clicks
 * on the root go to the presenter's onUserClick.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;

import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.resources.BindingVariables;
import app.ui.bindings.UserActions;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import presenters.PhotoViewModel;
import pl.fenrira.core.models.DecisionSymbol;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserDecisionData;
import pl.fenrira.core.models.UserDecisionUtil;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.views.PhotoView;
import pl.fenrira.core.utils.interfaces.DecisionMerger;

public class UserDecisionItemBinding2 extends PhotoDecisionBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    /**
     * Bit 1 marks the decision data, 2 the presenter, 8 the symbol provider and 16 a full rebind;
     * no setter here uses bit 4. The flags start all ones and the constructor resets them to 16.
     */
    private long dirtyFlags = -1;
    private final LinearLayout layoutRoot;
    private final LinearLayout layoutOverlay;
    private final AppCompatImageView imageSymbol;
    private final AppCompatImageView imageDecision;
    private final TextView textName;
    private final AppCompatImageView imageOnline;
    private final TextView textDatetime;
    private final View.OnClickListener clickListener;

    public UserDecisionItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 16L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Each known variable id is routed to its typed setter, and the cast throws if the object
        // has the wrong type; unknown ids return false.
        if (BindingVariables.item == variableId) {
            this.setDecision((UserDecisionData) variable);
        } else if (BindingVariables.presenter == variableId) {
            this.setClickHandler((PhotoViewModel)variable);
        } else if (BindingVariables.actions == variableId) {
            this.setCallback((UserActions) variable);
        } else {
            if (BindingVariables.symbolProvider != variableId) return false;
            this.setSymbolProvider((DecisionMerger) variable);
        }

        return true;
    }

    /**
     * Only the presenter is required; the decision data may be null and is passed as is. Both are
     * read at click time, so a later setter takes effect without a rebind.
     */
    @Override
    public final void onClick(int nodeId, View view) {
        PhotoViewModel ph = this.profileHandler;
        UserDecisionData ud = this.decisionData;
        if (ph != null) {
            ph.onUserClick(view, ud, Collections.EMPTY_LIST, 4099);
        }

    }

    public void setSymbolProvider(DecisionMerger ds) {
        // The provider is kept in the field named clickHandler. Bit 8 makes the next pass resolve
        // both drawables again without touching the text and photo views.
        this.clickHandler = ds;
        synchronized(this) {
            this.dirtyFlags |= 8L;
        }

        notifyPropertyChanged(BindingVariables.symbolProvider);
        super.requestRebind();
    }

    public void setCallback(UserActions ap) {
        // Only stores the actions: this sets no dirty bit, requests no rebind, and executeBindings
        // never reads the field.
        this.decisionHandler = ap;
    }

    public void setDecision(UserDecisionData ud) {
        this.decisionData = ud;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        notifyPropertyChanged(BindingVariables.decision);
        super.requestRebind();
    }

    public void setClickHandler(PhotoViewModel viewModel) {
        this.profileHandler = viewModel;
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }

        notifyPropertyChanged(BindingVariables.clickHandler);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copied and cleared under the lock, so setters running during this pass mark the next
            // one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        UserDecisionData data = this.decisionData;
        DecisionMerger ds = this.clickHandler;
        // decision, symbol provider or full rebind changed
        long dirtyDataValue = 25L & dirtyFlags;
        Drawable d_decision = null;
        Drawable d_symbol = null;


        DrawableProvider decisionTheirSymbol = null;
        DrawableProvider decisionMySymbol = null;

        long timeStamp = 0;
        String name = null;
        Thumbnail thumbnail = null;

        int starCount = 0;
        int age = 0;
        boolean isOnline = false;
        boolean isHidden = false;
        boolean isProfilAvailable = false;
        boolean isNew = false;
        boolean isMyDecisionNo = false;


        // 25 = 1 | 8 | 16. For example, setSymbolProvider alone gives 25 & 8 = 8, so this block
        // runs, but 17 & 8 = 0 skips the data reads; the row views stay untouched while both
        // drawables are resolved again.
        if (dirtyDataValue != 0L) {

            if ((17 & dirtyFlags) != 0L) {
                DecisionSymbol d_decisionMy = null;
                if (data != null) {
                    timeStamp = data.getDatetime();
                    name = data.getName();
                    age = data.getAge();
                    starCount = data.getStar();
                    isOnline = data.isOnline();
                    isNew = data.isNew();
                    thumbnail = data.getThumbnail();
                    isProfilAvailable = data.getExists();
                    d_decisionMy = data.getDecisionMy();
                    isHidden = data.isHidden();
                }

                // False when data is null or when its own decision is anything other than NO.
                isMyDecisionNo = d_decisionMy == DecisionSymbol.NO;
            }

            // Called with data as it is, which may be null, and also when only the symbol provider
            // changed.
            DecisionSymbol d_myDecision = UserDecisionUtil.INSTANCE.wrapTheirSymbol(data);

            // Without a provider both drawables stay null, so the overlay background and the
            // symbol image are cleared below.
            if (ds != null) {
                decisionTheirSymbol = ds.resolveDecision(d_myDecision, null);
                decisionMySymbol = ds.resolveOpposite(d_myDecision, null);
            }

            d_decision = decisionTheirSymbol != null ? decisionTheirSymbol.provideDrawable(this.getRoot().getContext()) : null;

            if (decisionMySymbol != null) {
                d_symbol = decisionMySymbol.provideDrawable(this.getRoot().getContext());
            }

        }

        // On bit 1 or bit 16 every row view is rewritten, using the null, 0 and false defaults
        // when data is null.
        if ((17 & dirtyFlags) != 0L) {
            ViewBindings.setVisibleOrGone(this.imageView, isNew);
            ViewBindings.setPhotoFromThumbnail(this.photoView, thumbnail, null);
            ViewBindings.setPhotoColorList(this.photoView, starCount, null);
            ViewBindings.setVisibleOrGone(this.imageDecision, isMyDecisionNo);
            ViewBindings.setNameWithStatus(this.textName, name, age, isProfilAvailable, isHidden);
            ViewBindings.setVisibleOrGone(this.imageOnline, isOnline);
            ViewBindings.setTextWithDate(this.textDatetime, null, timeStamp);
        }

        if ((16 & dirtyFlags) != 0L) {
            // Bit 16 only comes from invalidateAll, so the listener is attached on the first pass
            // and after each full rebind.
            this.layoutRoot.setOnClickListener(this.clickListener);
        }

        if (dirtyDataValue != 0L) {
            ViewBindingAdapter.setBackground(this.layoutOverlay, d_decision);
            ImageViewBindingAdapter.setImageDrawable(this.imageSymbol, d_symbol);
        }

    }

    private UserDecisionItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent receives the new badge from slot 2 and the photo from slot 1; 0 observed
        // fields matches onFieldChange always returning false.
        super(bindingComponent, root, 0,
                (AppCompatImageView) bindings[2],
                (PhotoView) bindings[1]);

        this.imageView.setTag(null);
        this.photoView.setTag(null);

        // The remaining slots are 0 root, 3 overlay, 4 symbol, 5 decision marker, 6 name, 7 online
        // and 8 date, nine in all, as requested from mapBindings.
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);

        this.layoutOverlay = (LinearLayout) bindings[3];
        this.layoutOverlay.setTag(null);

        this.imageSymbol = (AppCompatImageView) bindings[4];
        this.imageSymbol.setTag(null);

        this.imageDecision = (AppCompatImageView) bindings[5];
        this.imageDecision.setTag(null);

        this.textName = (TextView) bindings[6];
        this.textName.setTag(null);

        this.imageOnline = (AppCompatImageView) bindings[7];
        this.imageOnline.setTag(null);

        this.textDatetime = (TextView) bindings[8];
        this.textDatetime.setTag(null);

        setRootTag(root);

        this.clickListener = new ClickHandler(this, 1);
        // Must come after clickListener is set, because its bit 16 makes the first pass attach
        // that listener.
        invalidateAll();
    }
}
