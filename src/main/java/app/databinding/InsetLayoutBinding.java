/*
 * Holds the views of an inset layout, found once by the static bind method. bind looks up the
 * close icon, two guidelines and a title container, wraps the container in its own
 * TitleItemBinding, and returns a binding whose getRoot is the root cast to ConstraintLayout. A
 * missing child makes bind throw with that child's resource name.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ResourceIds;

public final class InsetLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView close;

    @NonNull
    public final Guideline inset;

    @NonNull
    public final Guideline insetBottom;

    @NonNull
    public final TitleItemBinding titleContainer;

    /**
     * Private, so bind is the only way to build one, and bind passes only non-null views.
     */
    private InsetLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView close, @NonNull Guideline inset, @NonNull Guideline insetBottom, @NonNull TitleItemBinding titleContainer) {
        this.rootView = rootView;
        this.close = close;
        this.inset = inset;
        this.insetBottom = insetBottom;
        this.titleContainer = titleContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up each required child in turn; the first one missing stops the chain, and id then
     * still holds that view's id.
     */
    @NonNull
    public static InsetLayoutBinding bind(@NonNull View rootView) {
        int id = ResourceIds.close;
        AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
        if (close != null) {
            id = ResourceIds.inset;
            Guideline inset = ViewBindings.findChildViewById(rootView, id);
            if (inset != null) {
                id = ResourceIds.inset_bottom;
                Guideline insetBottom = ViewBindings.findChildViewById(rootView, id);
                if (insetBottom != null) {
                    id = ResourceIds.title_container;
                    View titleContainer = ViewBindings.findChildViewById(rootView, id);
                    if (titleContainer != null) {
                        // The title container is bound as a nested TitleItemBinding rather than
                        // kept as a plain View.
                        TitleItemBinding binding1 = TitleItemBinding.bind(titleContainer);
                        // The root must be a ConstraintLayout, or this cast throws
                        // ClassCastException.
                        return new InsetLayoutBinding((ConstraintLayout) rootView, close, inset, insetBottom, binding1);
                    }
                }
            }
        }
        // Turns the id of the first missing view into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
