/*
 * Builds a Material transient bottom bar from a custom floating layout, with the default
 * background, padding and margins removed. make walks up from a view to find a host: the first
 * CoordinatorLayout on the way up, otherwise the highest FrameLayout passed. The setters look up
 * the text and action views by id and return the bar for chaining. An action click runs the
 * listener and then dismisses the bar.
 */
package pl.fenrira.core.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class CustomSnackbar
        extends BaseTransientBottomBar {
    protected CustomSnackbar(ViewGroup parent, View content, com.google.android.material.snackbar.ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    /**
     * The listener runs before dismiss, so the bar is still showing while it executes.
     */
    private void onActionClicked(View.OnClickListener l, View v) {
        l.onClick(v);
        this.dismiss();
    }

    private static ViewGroup findCoordinatorParent(View v) {
        // Each FrameLayout met overwrites this, e.g. view → FrameLayout A → FrameLayout B at the
        // root returns B.
        ViewGroup candidate = null;
        while (true) {
            if (v instanceof CoordinatorLayout) {
                return (ViewGroup)v;
            } else {
                if (v instanceof FrameLayout) {
                    candidate = (ViewGroup)v;
                }

                View parent = null;
                if (v != null) {
                    ViewParent p = v.getParent();
                    if (p instanceof View) {
                        parent = (View)p;
                    } else {
                        parent = null;
                    }
                }

                // The walk ends at the root or at a non-View parent, returning candidate, which is
                // null if no FrameLayout was seen.
                if (parent == null) {
                    return candidate;
                }
                v = parent;
            }
        }
    }

    public static CustomSnackbar make(View view, int duration) {
        // makeInGroup reads parent.getContext(), so the view must sit under a CoordinatorLayout or
        // a FrameLayout.
        return makeInGroup(findCoordinatorParent(view), duration);
    }

    public static CustomSnackbar makeInGroup(ViewGroup parent, int duration) {
        // The layout is not attached here; the parent only supplies layout params.
        final View res = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.snackbar_floating, parent, false);
        final CustomSnackbar bar = new CustomSnackbar(parent, res, new SnackbarContentCallback(res));
        bar.getView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        bar.getView().setPadding(0, 0, 0, 0);
        ((ViewGroup.MarginLayoutParams) bar.getView().getLayoutParams()).setMargins(0, 0, 0, 0);
        bar.setDuration(duration);
        return bar;
    }

    public CustomSnackbar setActionRes(int stringId, View.OnClickListener listener) {
        return setActionText(getContext().getString(stringId), listener);
    }

    public CustomSnackbar setActionText(String str, final View.OnClickListener listener) {
        Button btn = (Button) getView().findViewById(ResourceIds.snackbar_action);
        // A null listener hides the button and clears any earlier click handler, while the text is
        // still set.
        btn.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        if (listener != null) {
            btn.setOnClickListener(v -> CustomSnackbar.this.onActionClicked(listener, v));
        } else {
            btn.setOnClickListener(null);
        }
        btn.setText(str);
        return this;
    }

    public CustomSnackbar setTextRes(int stringId) {
        return setText(getContext().getString(stringId));
    }

    public CustomSnackbar setSpannedText(Spanned message) {
        TextView view = (TextView) getView().findViewById(ResourceIds.snackbar_text);
        view.setText(message);
        return this;
    }

    public CustomSnackbar setText(String message) {
        TextView view = (TextView) getView().findViewById(ResourceIds.snackbar_text);
        view.setText(message);
        return this;
    }

    /**
     * Both animation hooks ignore their delay and duration and do nothing.
     */
    public static class SnackbarContentCallback
            implements BaseTransientBottomBar.ContentViewCallback {
        private final View contentView;
        public SnackbarContentCallback(View contentView) {
            this.contentView = contentView;
        }

        @Override
        public void animateContentIn(int delay, int duration) {

        }

        @Override
        public void animateContentOut(int delay, int duration) {

        }
    }
}
