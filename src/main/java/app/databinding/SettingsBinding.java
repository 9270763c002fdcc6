/*
 * Abstract binding for a form inside a ConstraintLayout. It holds a save button, three text
 * inputs, labels, hints, four value text views, a card, three Flow helpers and a progress bar,
 * plus a nullable SettingsViewModel2. A concrete subclass passes all nineteen views to the
 * constructor, which stores each in a final field, and implements setViewModel. getViewModel reads
 * the protected field back.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.settings.presentation.SettingsViewModel2;

public abstract class SettingsBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatButton saveButton;

    @NonNull
    public final AppCompatEditText nameInput;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    @NonNull
    public final AppCompatTextView labelThree;

    @NonNull
    public final CardView card;

    @NonNull
    public final Flow flowOne;

    @NonNull
    public final Flow flowTwo;

    @NonNull
    public final Flow flowThree;

    @NonNull
    public final AppCompatEditText inputOne;

    @NonNull
    public final AppCompatTextView hintOne;

    @NonNull
    public final AppCompatTextView hintTwo;

    @NonNull
    public final AppCompatEditText inputTwo;

    @NonNull
    public final AppCompatTextView valueOne;

    @NonNull
    public final AppCompatTextView valueTwo;

    @NonNull
    public final AppCompatTextView valueThree;

    @NonNull
    public final AppCompatTextView valueFour;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Null until a model is stored; getViewModel returns it as is.
     */
    @Nullable
    protected SettingsViewModel2 viewModel;

    /**
     * The subclass must pass views in exactly this order. Many neighbouring parameters share a
     * type, with nine AppCompatTextView and three AppCompatEditText parameters, so swapping two of
     * them still compiles but binds the wrong view to a field.
     */
    protected SettingsBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount,
                              AppCompatButton saveButton, AppCompatEditText nameInput,
                              AppCompatTextView labelOne, AppCompatTextView labelTwo,
                              AppCompatTextView labelThree, CardView card, Flow flowOne, Flow flowTwo,
                              Flow flowThree, AppCompatEditText inputOne, AppCompatTextView hintOne,
                              AppCompatTextView hintTwo, AppCompatEditText inputTwo,
                              AppCompatTextView valueOne, AppCompatTextView valueTwo,
                              AppCompatTextView valueThree, AppCompatTextView valueFour,
                              ProgressBar progressBar, ConstraintLayout rootLayout) {
        // The component, root and observed-field count go to ViewDataBinding first, before any
        // view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.nameInput = nameInput;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.card = card;
        this.flowOne = flowOne;
        this.flowTwo = flowTwo;
        this.flowThree = flowThree;
        this.inputOne = inputOne;
        this.hintOne = hintOne;
        this.hintTwo = hintTwo;
        this.inputTwo = inputTwo;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
    }

    public abstract void setViewModel(@Nullable SettingsViewModel2 newViewModel);

    public SettingsViewModel2 getViewModel() { return viewModel; }
}
