/*
 * Abstract data-binding base for a menu row with an icon and a label, holding the MenuItem2 that a
 * subclass binds into them. Unlike FlowBinding, it has no Flow helper.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.menu2.MenuItem2;

public abstract class ItemBinding2 extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView label;
    protected MenuItem2 viewModel;

    protected ItemBinding2(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull AppCompatImageView icon, @NonNull AppCompatTextView label) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.label = label;
    }

}
