/*
 * Holds references to a registration screen's views and the RegisterViewModel2 bound to it, for
 * subclasses that carry the binding logic. The constructor forwards the binding component, root
 * and local field count to ViewDataBinding and then stores each view once in a public final field.
 * Subclasses implement setViewModel, which decides how a new model is stored and rebound.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2;
import pl.fenrira.core.ui.views.StateSpinner;

public abstract class RegisterBaseBinding extends ViewDataBinding {

    /**
     * The field is null until something assigns it; getViewModel returns it as it stands.
     */
    protected RegisterViewModel2 viewModel;

    public final StateSpinner stateSpinner;

    public final Flow firstFlow;

    public final Flow secondFlow;

    public final Flow thirdFlow;

    public final AppCompatButton actionButton;

    public final AppCompatEditText inputEditText;

    public final RecyclerView recyclerList;

    public final AppCompatTextView firstTextView;

    public final AppCompatTextView secondTextView;

    public final AppCompatTextView subtitleView;

    public final AppCompatTextView titleView;

    public final AppCompatTextView statusView;

    protected RegisterBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView titleView
        , StateSpinner stateSpinner
        , Flow firstFlow
        , Flow secondFlow
        , Flow thirdFlow
        , AppCompatTextView subtitleView
        , AppCompatTextView statusView
        , RecyclerView recyclerList
        , AppCompatButton actionButton
        , AppCompatTextView firstTextView
        , AppCompatTextView secondTextView
        , AppCompatEditText inputEditText
    ) {
        // _localFieldCount is the number of observable fields a subclass may register slots for.
        // It must be passed before any field registration happens.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.stateSpinner = stateSpinner;
        this.firstFlow = firstFlow;
        this.secondFlow = secondFlow;
        this.thirdFlow = thirdFlow;
        this.subtitleView = subtitleView;
        this.statusView = statusView;
        this.recyclerList = recyclerList;
        this.actionButton = actionButton;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.inputEditText = inputEditText;
    }

    /**
     * Each subclass supplies this setter, including any dirty-bit bookkeeping and rebind request
     * the new model needs.
     */
    public abstract void setViewModel(@Nullable RegisterViewModel2 viewModel);

    public RegisterViewModel2 getViewModel() { return viewModel; }
}
