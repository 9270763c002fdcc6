/*
 * Typed access to a LinearLayout root and its required close button; because the constructor is
 * private, instances come only from bind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.resources.ResourceIds;

public final class CloseButtonBinding implements androidx.viewbinding.ViewBinding {

    public final AppCompatButton closeButton;

    private final LinearLayout rootView;

    private CloseButtonBinding(
            LinearLayout rootView,
            AppCompatButton closeButton
    ) {
        this.rootView = rootView;
        this.closeButton = closeButton;
    }

    @Override
    public LinearLayout getRoot() { return rootView; }

    public static CloseButtonBinding bind(View rootView) {
        int id;
        id = ResourceIds.close;
        AppCompatButton closeButton = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        // A missing child throws NullPointerException with the id's resource name; the root cast
        // fails if the root is not a LinearLayout.
        if (closeButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new CloseButtonBinding((LinearLayout) rootView, closeButton);
    }
}
