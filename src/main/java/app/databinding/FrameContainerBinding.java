/*
 * Binds a layout whose root is itself the container. bind casts the given view to a FrameLayout
 * and returns that one view as both root and container.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class FrameContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    private FrameContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    public FrameLayout getRoot() { return rootView; }

    @NonNull
    public static FrameContainerBinding bind(@NonNull View rootView) {
        // A null argument fails here with a message naming the parameter. A view that is not a
        // FrameLayout fails at the cast below with a ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FrameLayout container = (FrameLayout) rootView;

        return new FrameContainerBinding((FrameLayout) rootView, container);
    }
}
