/*
 * Abstract binding for a layout with left and right buttons, two Flow helpers, a search
 * auto-complete input, a frame container and top and bottom labels, plus a nullable
 * HomepageViewModel. Concrete subclasses pass the views in and implement setViewModel.
 * getViewModel reads back whatever the protected field holds.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.homepage.presentation.HomepageViewModel;

public abstract class HomepageBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatButton leftButton;

    @NonNull
    public final AppCompatButton rightButton;

    @NonNull
    public final Flow flowLeft;

    @NonNull
    public final Flow flowRight;

    @NonNull
    public final AppCompatAutoCompleteTextView searchInput;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final AppCompatTextView labelTop;

    @NonNull
    public final AppCompatTextView labelBottom;

    @Nullable
    protected HomepageViewModel viewModel;

    protected HomepageBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount,
                              AppCompatButton leftButton, AppCompatButton rightButton,
                              Flow flowLeft, Flow flowRight,
                              AppCompatAutoCompleteTextView searchInput, FrameLayout container,
                              AppCompatTextView labelTop, AppCompatTextView labelBottom) {
        // Fields are assigned in a different order from the parameters, so check both lists when
        // adding a view. Every final field must be set here, or the class will not compile.
        super(_bindingComponent, _root, _localFieldCount);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.searchInput = searchInput;
        this.container = container;
        this.labelTop = labelTop;
        this.labelBottom = labelBottom;
        this.flowLeft = flowLeft;
        this.flowRight = flowRight;
    }

    public abstract void setViewModel(@Nullable HomepageViewModel newViewModel);

    /**
     * Returns null until a model has been stored.
     */
    public HomepageViewModel getViewModel() { return viewModel; }
}
