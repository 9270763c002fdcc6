/*
 * Menu row with a header, an optional sub-header, an icon and a badge area that switches between a
 * badge image and a numeric counter. The constructor inflates and binds the child views and reads
 * styled attributes into fields. init then pushes those fields into the views, records the
 * layout's own padding and runs applyLayout. applyLayout is the shared step that re-applies
 * padding, icon, badge image and the switcher's displayed child, and the drawable setters call it
 * only when the value changes. updateCounter and updateBadgeVisibility keep the counter text and
 * the badge area's visibility in step with the current counter and badge icon.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.resources.LayoutIds;
import pl.fenrira.core.R;
import app.resources.ResourceIds;

import compat.ContextCompatHelper;

import pl.fenrira.core.utils.AnimHelper;

public class MenuItemView extends LinearLayout {
    private View rootView;
    private ViewSwitcher badgeSwitcher;
    private ViewGroup rootGroup;
    private AppCompatTextView headerView;
    private AppCompatTextView subHeaderView;
    private AppCompatImageView iconView;
    private AppCompatTextView counterView;
    private AppCompatImageView badgeView;

    private Drawable icon;
    private Drawable badgeIcon;
    private String header;
    private String subHeader;
    private int counter;
    private boolean counterAnimated;
    private boolean counterRounded;
    private Rect insidePadding;
    private Rect defaultPadding;

    private Object menuTag;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Views must be bound before the attributes are read, because setIcon and setBadgeIcon
        // below call applyLayout, which touches the child views.
        bindViews(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);

        counterAnimated = ta.getBoolean(R.styleable.MenuItemView_isCounterAnimated, true);
        counterRounded = ta.getBoolean(R.styleable.MenuItemView_isCounterRounded, false);
        header = ta.getString(R.styleable.MenuItemView_header);
        subHeader = ta.getString(R.styleable.MenuItemView_subheader);
        int iconResId = ta.getResourceId(R.styleable.MenuItemView_icon, 0);
        // applyLayout runs here before insidePadding and defaultPadding exist; its null check
        // skips padding until init applies it.
        if (iconResId != 0) {
            setIcon(iconResId);
        }
        int badgeIconResId = ta.getResourceId(R.styleable.MenuItemView_badgeIcon, 0);
        if (badgeIconResId != 0) {
            setBadgeIcon(badgeIconResId);
        }
        counter = ta.getInt(R.styleable.MenuItemView_counter, 0);

        insidePadding = new Rect();
        // Each side falls back to the general insidePadding, which itself defaults to -1. For
        // example, insidePadding 8px with insidePaddingTop 2px gives left 8, top 2, right 8,
        // bottom 8; with neither set, every side is -1.
        int padding = ta.getDimensionPixelSize(R.styleable.MenuItemView_insidePadding, -1);
        insidePadding.left = ta.getDimensionPixelSize(R.styleable.MenuItemView_insidePaddingLeft, padding);
        insidePadding.top = ta.getDimensionPixelSize(R.styleable.MenuItemView_insidePaddingTop, padding);
        insidePadding.right = ta.getDimensionPixelSize(R.styleable.MenuItemView_insidePaddingRight, padding);
        insidePadding.bottom = ta.getDimensionPixelSize(R.styleable.MenuItemView_insidePaddingBottom, padding);
        ta.recycle();

        init();
    }

    private void init() {
        setHeader(header);
        setSubHeader(subHeader);
        updateCounter(counter, false);

        // Captured before applyLayout overrides the padding, so later calls still fall back to the
        // layout's original padding rather than to a previously applied inside padding.
        defaultPadding = new Rect(
                rootGroup.getPaddingLeft(),
                rootGroup.getPaddingTop(),
                rootGroup.getPaddingRight(),
                rootGroup.getPaddingBottom()
        );

        applyLayout();
    }

    private void bindViews(Context context) {
        rootView = View.inflate(context, LayoutIds.view_menuitem, this);
        rootGroup = rootView.findViewById(ResourceIds.root);
        headerView = rootView.findViewById(ResourceIds.menuitem_header);
        subHeaderView = rootView.findViewById(ResourceIds.menuitem_subheader);
        iconView = rootView.findViewById(ResourceIds.menuitem_icon);
        counterView = rootView.findViewById(ResourceIds.menuitem_counter);
        badgeView = rootView.findViewById(ResourceIds.menuitem_badge_icon);
        badgeSwitcher = rootView.findViewById(ResourceIds.menuitem_badge_switcher);
    }

    private void updateBadgeVisibility() {
        int visibility = View.GONE;

        // A negative counter also counts as nonzero, so the area stays visible even though
        // updateCounter leaves the counter view invisible for it.
        if (badgeIcon != null || counter != 0) {
            visibility = VISIBLE;
        }
        if (badgeSwitcher.getVisibility() != visibility) {
            badgeSwitcher.setVisibility(visibility);
        }
    }

    private void updateCounter(int counter, boolean animated) {
        this.counter = counter;
        String counterText = String.valueOf(counter);
        int visibility = View.INVISIBLE;
        if (counterRounded) {
            // With rounding, 10 and above show "9+"; negative values show empty text.
            if (counter > 9) {
                counterText = "9+";
            } else if (counter < 0) {
                counterText = null;
            }
        }
        getCounterView().setText(counterText);

        // Only positive counts make the counter view visible; zero and negative counts leave it
        // INVISIBLE, which keeps its space in the layout.
        if (counter > 0) {
            visibility = VISIBLE;
        }
        // With no badge icon the switcher is moved to child 1; with a badge icon, the child chosen
        // by applyLayout is left alone.
        if (badgeIcon == null && badgeSwitcher.getDisplayedChild() != 1) {
            badgeSwitcher.setDisplayedChild(1);
        }

        updateBadgeVisibility();

        // The animated path hands the target visibility to AnimHelper; the plain path sets it at
        // once, as used from init and setCounterRounded.
        if (animated) {
            AnimHelper.animateVisibility(getCounterView(), visibility, true);
        } else {
            getCounterView().setVisibility(visibility);
        }
    }

    private void applyLayout() {
        // Negative inside padding values fall back to the layout's own padding
        if (insidePadding != null && defaultPadding != null) {
            rootGroup.setPadding(
                    insidePadding.left > -1 ? insidePadding.left : defaultPadding.left,
                    insidePadding.top > -1 ? insidePadding.top : defaultPadding.top,
                    insidePadding.right > -1 ? insidePadding.right : defaultPadding.right,
                    insidePadding.bottom > -1 ? insidePadding.bottom : defaultPadding.bottom
            );
        }

        // Icon and badge drawables are re-pushed on every call, so a null field clears the image.
        // The switcher shows child 0 when a badge icon exists and child 1 otherwise.
        getIconView().setImageDrawable(icon);
        getBadgeView().setImageDrawable(badgeIcon);
        if (badgeIcon != null) {
            badgeSwitcher.setDisplayedChild(0);
        } else {
            badgeSwitcher.setDisplayedChild(1);
        }
        updateBadgeVisibility();
    }

    public Drawable getBadgeIcon() {
        return badgeIcon;
    }

    public ImageView getBadgeView() {
        return badgeView;
    }

    public int getCounter() {
        return counter;
    }

    public TextView getCounterView() {
        return counterView;
    }

    public TextView getHeaderView() {
        return headerView;
    }

    public Drawable getIcon() {
        return icon;
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Returns the live Rect; changes to it take effect only on the next applyLayout call.
     */
    public Rect getInsidePadding() {
        return insidePadding;
    }

    public Object getMenuTag() {
        return menuTag;
    }

    public View getRoot() {
        return rootView;
    }

    public TextView getSubHeaderView() {
        return subHeaderView;
    }

    public void setBadgeIcon(Drawable badgeDrawable) {
        // Drawables are compared by reference, so passing the same Drawable again skips the
        // re-layout.
        boolean shouldApply = badgeIcon != badgeDrawable;
        badgeIcon = badgeDrawable;
        if (shouldApply) {
            applyLayout();
        }
    }

    public void setBadgeIcon(int badgeResId) {
        setBadgeIcon(ContextCompatHelper.getDrawable(getContext(), badgeResId));
    }

    public void setCounter(int value) {
        // Animation follows the counterAnimated setting, which defaults to true from the
        // attributes.
        updateCounter(value, counterAnimated);
    }

    public void setCounterAnimated(boolean counterAnimated) {
        this.counterAnimated = counterAnimated;
    }

    public void setCounterRounded(boolean counterRounded) {
        this.counterRounded = counterRounded;
        // Re-renders the current count at once, without animation, so the new rounding shows
        // immediately.
        updateCounter(counter, false);
    }

    public void setHeader(String headerText) {
        getHeaderView().setText(headerText);
    }

    public void setHeader(int headerTextResId) {
        getHeaderView().setText(headerTextResId);
    }

    public void setIcon(Drawable iconDrawable) {
        boolean shouldApply = icon != iconDrawable;
        icon = iconDrawable;
        if (shouldApply) {
            applyLayout();
        }
    }

    public void setIcon(int iconResId) {
        setIcon(ContextCompatHelper.getDrawable(getContext(), iconResId));
    }

    public void setInsidePadding(int padding) {
        setInsidePadding(padding, padding, padding, padding);
    }

    public void setInsidePadding(int left, int top, int right, int bottom) {
        // A fresh Rect replaces the old one and the layout is re-applied at once.
        insidePadding = new Rect(left, top, right, bottom);

        applyLayout();
    }

    public void setMenuTag(Object menuTag) {
        this.menuTag = menuTag;
    }

    public void setSubHeader(String subHeaderText) {
        getSubHeaderView().setText(subHeaderText);

        // TextUtils.isEmpty covers both null and empty text, so either one hides the sub-header
        // with GONE and frees its space; setHeader has no such rule.
        if (!TextUtils.isEmpty(subHeaderText)) {
            getSubHeaderView().setVisibility(View.VISIBLE);
        } else {
            getSubHeaderView().setVisibility(View.GONE);
        }
    }

    public void setSubHeader(int subHeaderTextResId) {
        setSubHeader(getResources().getString(subHeaderTextResId));
    }
}
