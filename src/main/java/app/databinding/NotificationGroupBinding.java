/*
 * Abstract data-binding base for a notification group row. It owns no views of its own and keeps
 * only protected group and context-mapper slots for subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.NotificationGroup;
import pl.fenrira.core.utils.MapperFactory;

public abstract class NotificationGroupBinding extends ViewDataBinding {

    protected NotificationGroup group;

    protected MapperFactory.ContextMapper viewModel;

    protected NotificationGroupBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
