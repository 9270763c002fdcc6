/*
 * Abstract data-binding base for a SingleSelectDialog layout. It exposes the layout's RecyclerView
 * as a public field and holds the dialog variable.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pl.fenrira.core.ui.dialogs.SingleSelectDialog;

public abstract class DialogListBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView list;
    protected SingleSelectDialog dialog;

    protected DialogListBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull RecyclerView list) {
        super(bindingComponent, root, localFieldCount);
        this.list = list;
    }

    /**
     * Has no body here, so each subclass decides how a dialog, or null, is applied.
     */
    public abstract void setDialog(@Nullable SingleSelectDialog dialog);
}
