/*
 * Turns the children added to a frame layout into a row of equal-width selectable items with an
 * optional sliding indicator. The first single-argument addView creates a horizontal LinearLayout
 * host at child index 0; every non-indicator child passed to any addView overload goes into that
 * host, wrapped in a SelectorItem whose index equals its list position and whose click calls
 * select(index). A SelectorIndicator stays a direct child and is remembered as the indicator.
 * selectItem updates the selection and notifies the listeners in order; an internal listener added
 * in the constructor and kept by removeUserListeners sizes and moves the indicator under the
 * selection and hides it when cleared. The selected index is saved and restored through a Bundle.
 */
package pl.fenrira.core.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectorLayout extends FrameLayout {

    /**
     * Items in display order; each item's index must equal its position in this list, which
     * renumberItems restores after removals.
     */
    private ArrayList<SelectorItem> items = new ArrayList<>();
    private LinearLayout selectorHost;
    private SelectorIndicator indicator;
    /**
     * Currently selected item, or null when nothing is selected.
     */
    private SelectorItem selected;
    /**
     * Internal listener that positions the indicator; selectItem also calls its onCleared
     * directly, and the layout retry calls its onSelected.
     */
    private ClearingListener clearingListener;
    /**
     * Notified in insertion order; the internal listener comes first because the constructor adds
     * it before any user listener can be set.
     */
    private final ArrayList<SelectorChangeListener> listeners = new ArrayList<>();

    public SelectorLayout(final Context context) {
        this(context, null);
    }

    /**
     * Binds one child view to its index and selected flag, and installs a click listener on the
     * view that replaces any listener set on it before it was added.
     */
    public static class SelectorItem {
        private View.OnClickListener clickListener = view ->
                onViewClicked(view);
        private int index;
        private View view;
        private boolean selected;
        private boolean selectable = true;
        private SelectorLayout layout;

        private SelectorItem(final int index, final View view, final boolean selected,
                             final SelectorLayout layout) {
            this.index = index;
            this.view = view;
            this.selected = selected;
            this.layout = layout;
            view.setOnClickListener(clickListener);
        }

        private void onViewClicked(final View view) {
            // Clicks are ignored when the item is not selectable or its view is disabled.
            if (layout != null && selectable && view.isEnabled()) {
                layout.select(index);
            }
        }

        public int getIndex() {
            return index;
        }

        /**
         * Keeps the item's own flag and the view's selected state in step.
         */
        public void setSelected(final boolean isSelected) {
            this.selected = isSelected;
            view.setSelected(isSelected);
        }
    }

    /**
     * Works even with no items, since selectItem accepts -1 whenever the list size is 0 or more;
     * current item is deselected and the indicator hidden.
     */
    public void clearSelection() {
        select(-1);
    }

    /**
     * onCleared is called only on the internal listener, never on user listeners; this type also
     * lets removeUserListeners tell the internal listener apart.
     */
    private interface ClearingListener extends SelectorChangeListener {
        void onCleared();
    }

    public static class SelectorIndicator extends FrameLayout {
        /**
         * When true, the indicator slides to a new item; otherwise it jumps there at once.
         */
        private boolean animated = true;

        public SelectorIndicator(Context context) {
            this(context, null);
        }

        public SelectorIndicator(final Context context, final AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SelectorIndicator(final Context context, final AttributeSet attrs,
                                 final int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
    }

    /**
     * Keeps only ClearingListener instances so the indicator keeps tracking the selection; the
     * iterator's remove avoids a ConcurrentModificationException while looping.
     */
    public void removeUserListeners() {
        Iterator<SelectorChangeListener> it = listeners.iterator();
        while (it.hasNext()) {
            final SelectorChangeListener item = it.next();
            if (!(item instanceof ClearingListener)) {
                it.remove();
            }
        }
    }

    private void addClearingListener() {
        clearingListener = new ClearingListener() {

            @Override
            public void onSelected(final SelectorItem item) {
                // Without an indicator the internal listener does nothing on selection.
                if (indicator != null) {
                    if (item.view.getWidth() == 0) {
                        // Before the first layout pass the width is 0, so positioning waits for
                        // the item's next layout.
                        item.view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(final View v, final int left, final int top,
                                                       final int right, final int bottom,
                                                       final int oldLeft, final int oldTop,
                                                       final int oldRight, final int oldBottom) {
                                // Removed first so the retry runs once; it repositions only if
                                // this item is still selected, since another item may have been
                                // chosen meanwhile. If the width is still 0, the call registers
                                // another one-shot listener.
                                v.removeOnLayoutChangeListener(this);
                                if (selected == item) {
                                    clearingListener.onSelected(item);
                                }
                            }
                        });
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(indicator.getContext(), null);
                        indicator.setLayoutParams(layoutParams);
                    }
                    // Reads the item's current width, which is set once the item has been laid out.
                    layoutParams.width = item.view.getWidth();
                    indicator.setLayoutParams(layoutParams);

                    // Any running slide is cancelled first, so a quick second selection starts
                    // from the indicator's current x.
                    indicator.animate().cancel();
                    if (indicator.animated) {
                        // Hardware layer is used only during the 150 ms slide; both end and cancel
                        // set the layer type back to none.
                        indicator.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        indicator
                                .animate()
                                .x(item.view.getX())
                                .setDuration(150)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(
                                        new AnimatorListenerAdapter() {

                                            @Override
                                            public void onAnimationEnd(final Animator animation) {
                                                indicator.setLayerType(View.LAYER_TYPE_NONE, null);
                                            }

                                            @Override
                                            public void onAnimationCancel(final Animator animation) {
                                                indicator.setLayerType(View.LAYER_TYPE_NONE, null);
                                            }
                                        })
                                .start();
                    } else {
                        indicator.setX(item.view.getX());
                    }
                    // Shown after positioning, which undoes a GONE set by onCleared.
                    indicator.setVisibility(VISIBLE);
                }
            }


            @Override
            public void onDeselected(final SelectorItem item) {
                // do nothing
            }

            @Override
            public void onCleared() {
                // Hides the indicator only if nothing is selected at that moment.
                if (selected == null && indicator != null) {
                    indicator.setVisibility(GONE);
                }
            }

            @Override
            public void onReselected(final SelectorItem item) {
                // do nothing
            }
        };
        listeners.add(clearingListener);
    }

    public SelectorLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every other constructor delegates here, so the internal listener exists before any child is
     * added or selected.
     */
    public SelectorLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addClearingListener();
    }

    @Override
    public void addView(final View child) {
        // Inserted at index 0 so a FrameLayout draws it first, leaving any indicator drawn over
        // the items.
        if (selectorHost == null) {
            selectorHost = new LinearLayout(getContext());
            selectorHost.setOrientation(LinearLayout.HORIZONTAL);
            super.addView(selectorHost, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        if (child instanceof SelectorIndicator) {
            // Indicator stays a direct child of this layout, outside the item row; a later
            // indicator replaces the reference.
            super.addView(child);
            indicator = (SelectorIndicator) child;
        } else if (child != selectorHost) {
            selectorHost.addView(child, createItemParams());
            // Item index equals its position in the items list; removals renumber the
            // remaining items.
            items.add(new SelectorItem(items.size(), child, false, this));
        }
    }

    private LinearLayout.LayoutParams createItemParams() {
        // Width 0 with weight 1 gives each item an equal share of the host: three items in a 300
        // px host get 100 px each.
        final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    /**
     * Restores index equals position after a removal: removing the middle of indices [0,1,2]
     * leaves [0,2], renumbered to [0,1].
     */
    private void renumberItems() {
        for (int j = 0; j < items.size(); j++) {
            items.get(j).index = j;
        }
    }

    public void select(final int index) {
        selectItem(index, false);
    }

    public SelectorItem getSelected() {
        return selected;
    }

    public LinearLayout getSelectorHost() {
        return selectorHost;
    }

    public ArrayList<SelectorItem> getSelectorItems() {
        return items;
    }

    /**
     * index must be -1 or below the item count: indexes at or past the count are ignored, and any
     * other negative value reaches items.get, which throws IndexOutOfBoundsException.
     */
    public void selectItem(final int index, final boolean animationDisabled) {
        if (items.size() > index) {
            final SelectorItem previous = getSelected();
            // Previous item's view loses its selected state before any listener is called.
            if (previous != null) {
                previous.setSelected(false);
            }
            if (index == -1) {
                if (previous != null) {
                    for (SelectorChangeListener listener : listeners) {
                        listener.onDeselected(previous);
                    }
                }
                selected = null;
                // User listeners already got onDeselected above; only the internal listener hears
                // about clearing.
                clearingListener.onCleared();
                return;
            }
            final SelectorItem item = items.get(index);
            boolean reselected = previous != null && previous == item;
            if (reselected) {
                for (SelectorChangeListener listener : listeners) {
                    listener.onReselected(previous);
                }
            } else {
                // When switching, previous is null if nothing was selected before, so every
                // listener receives null here in that case.
                for (SelectorChangeListener listener : listeners) {
                    listener.onDeselected(previous);
                }
            }
            // Selecting the current item again toggles it off through select(-1): listeners get
            // onReselected, then onDeselected. With animationDisabled true it stays selected and
            // listeners get onSelected as well.
            if (reselected && !animationDisabled) {
                select(-1);
            } else {
                item.setSelected(true);
                selected = item;
                for (SelectorChangeListener listener : listeners) {
                    listener.onSelected(selected);
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; the super state is unwrapped and
        // restored first.
        final Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        // -1 means nothing was selected. A saved index past the current item count is ignored by
        // select, and because select toggles, restoring onto a layout where that item is already
        // selected clears it.
        int i = bundle.getInt("selected", -1);
        if (i != -1) {
            select(i);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle localBundle = new Bundle();
        localBundle.putParcelable("superState", super.onSaveInstanceState());
        // Index stays current after removals because they renumber the items.
        localBundle.putInt("selected", selected != null ? selected.index : -1);
        return localBundle;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Also removes the host and indicator, so both fields are dropped and a later addView
        // creates a new host.
        selectorHost = null;
        indicator = null;
        items.clear();
    }

    @Override
    public void removeView(View view) {
        if (view instanceof SelectorIndicator) {
            super.removeView(view);
        }
        selectorHost.removeView(view);
        // First item whose view matches is dropped and the rest renumbered; a view that belongs to
        // no item leaves the list unchanged.
        Iterator<SelectorItem> i = items.iterator();
        while (i.hasNext()) {
            if (i.next().view == view) {
                i.remove();
                renumberItems();
                return;
            }
        }
    }

    @Override
    public void removeViewAt(int index) {
        // index counts the host's children, which match item positions as long as the host is only
        // filled through this layout's addView.
        selectorHost.removeViewAt(index);
        if (items.size() > index) {
            items.remove(index);
            renumberItems();
        }
    }

    @Override
    public void addView(View child, int index) {
        // Requested index applies only to an indicator; other views are appended as the last item.
        if (child instanceof SelectorIndicator) {
            super.addView(child, index);
            indicator = (SelectorIndicator) child;
        } else {
            addView(child);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        // Requested width and height apply only to an indicator; items always get the equal-weight
        // params.
        if (child instanceof SelectorIndicator) {
            super.addView(child, width, height);
            indicator = (SelectorIndicator) child;
        } else {
            addView(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Params, including those from XML inflation, apply only to an indicator; item views get
        // createItemParams instead.
        if (child instanceof SelectorIndicator) {
            super.addView(child, params);
            indicator = (SelectorIndicator) child;
        } else {
            addView(child);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling item views also blocks their clicks, because onViewClicked checks
        // view.isEnabled().
        for (final SelectorItem item : items) {
            item.view.setEnabled(enabled);
        }
    }

    /**
     * Replaces all user listeners with this one; passing null only removes them.
     */
    public void setOnSelectorChangeListener(SelectorChangeListener listener) {
        removeUserListeners();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * On a switch, onDeselected for the old item fires before onSelected for the new one.
     */
    public interface SelectorChangeListener {

        void onSelected(SelectorItem item);

        void onDeselected(SelectorItem item);

        void onReselected(SelectorItem item);
    }
}
