/*
 * Abstract data-binding base for a MenuItem2 row. It stores a Flow helper, an icon and a label
 * passed in by a subclass, and keeps the MenuItem2 in a protected field for that subclass to bind.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import app.menu2.MenuItem2;

public abstract class FlowBinding extends ViewDataBinding {

    @NonNull
    public final Flow flow;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView label;
    /**
     * No setter is declared here, so only a subclass can fill it.
     */
    protected MenuItem2 viewModel;

    protected FlowBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull Flow flow, @NonNull AppCompatImageView icon, @NonNull AppCompatTextView label) {
        super(bindingComponent, root, localFieldCount);
        this.flow = flow;
        this.icon = icon;
        this.label = label;
    }

}
