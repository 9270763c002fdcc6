/*
 * Exposes the views of a settings form: a save button, two Flow helpers, a name input and four
 * text views, plus a bindable settings view model. It also offers a public getter that returns
 * that model.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsFormBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton saveButton;
    @NonNull
    public final androidx.constraintlayout.helper.widget.Flow topFlow;
    @NonNull
    public final androidx.constraintlayout.helper.widget.Flow bottomFlow;
    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText nameInput;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView hintText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView errorText;
    @Bindable
    protected pl.fenrira.core.feature.settings.presentation.SettingsViewModel2 viewModel;

    /**
     * Keeps each view in a final field in the order passed. A subclass must supply them in exactly
     * this parameter order, because the two Flow arguments share a type, as do the four text
     * views, so a swap would still compile.
     */
    protected SettingsFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton saveButton
        , androidx.constraintlayout.helper.widget.Flow topFlow
        , androidx.constraintlayout.helper.widget.Flow bottomFlow
        , androidx.appcompat.widget.AppCompatEditText nameInput
        , androidx.appcompat.widget.AppCompatTextView titleText
        , androidx.appcompat.widget.AppCompatTextView subtitleText
        , androidx.appcompat.widget.AppCompatTextView hintText
        , androidx.appcompat.widget.AppCompatTextView errorText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.topFlow = topFlow;
        this.bottomFlow = bottomFlow;
        this.nameInput = nameInput;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.errorText = errorText;
    }
    /**
     * A subclass implements this, and null is allowed.
     */
    public abstract void setViewModel(@Nullable pl.fenrira.core.feature.settings.presentation.SettingsViewModel2 viewModel);

    /**
     * Returns the protected viewModel field as it stands without copying it, which is null until
     * something assigns it.
     */
    public pl.fenrira.core.feature.settings.presentation.SettingsViewModel2 getViewModel() { return viewModel; }
}
