/*
 * Abstract data-binding base whose only addition is a School field for subclasses to bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.School;

abstract public class SchoolBinding extends ViewDataBinding {

    protected School school;

    protected SchoolBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

}
