/*
 * Abstract data-binding base for a feature row with three icons and a text view. It holds a
 * callback, a FeatureList and an ItemDescriptor listener. Subclasses supply the setters for the
 * callback and the listener, and only the listener gets a getter here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.FeatureList;
import pl.fenrira.core.ui.interfaces.ItemDescriptor;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public abstract class FeatureListBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView icon1;
    @NonNull
    public final AppCompatTextView text;
    @NonNull
    public final AppCompatImageView icon2;
    @NonNull
    public final AppCompatImageView icon3;
    protected ObjectCallback callback;
    protected FeatureList features;
    protected ItemDescriptor listener;

    protected FeatureListBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull AppCompatImageView icon1, @NonNull AppCompatTextView text, @NonNull AppCompatImageView icon2, @NonNull AppCompatImageView icon3) {
        super(bindingComponent, root, localFieldCount);
        this.icon1 = icon1;
        this.text = text;
        this.icon2 = icon2;
        this.icon3 = icon3;
    }

    public abstract void setCallback(@Nullable ObjectCallback callback);

    public abstract void setListener(@Nullable ItemDescriptor listener);

    /**
     * Returns the protected listener field as it stands, which is null until a subclass writes it.
     */
    public ItemDescriptor getListener() { return listener; }
}
