/*
 * Abstract data binding base for a settings form with name, email and password edit texts and
 * their labels. It also has error texts for email, password, confirmation and login, a
 * confirmation hint, a title and subtitle, save and cancel buttons, two Flow helpers and a
 * ViewSwitcher. It is driven by a SettingsViewModel2 that subclasses store through setViewModel
 * and callers read back through getViewModel. The constructor makes no decisions; it copies each
 * view argument into its matching public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.settings.presentation.SettingsViewModel2;

public abstract class SettingsFormBinding4 extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatButton saveButton;
    @NonNull
    public final AppCompatButton cancelButton;
    @NonNull
    public final AppCompatTextView titleView;
    @NonNull
    public final AppCompatTextView subtitleView;
    @NonNull
    public final AppCompatEditText nameEdit;
    @NonNull
    public final AppCompatTextView nameLabel;
    @NonNull
    public final AppCompatTextView emailLabel;
    @NonNull
    public final AppCompatTextView passwordLabel;
    @NonNull
    public final Flow flowTop;
    @NonNull
    public final Flow flowBottom;
    @NonNull
    public final AppCompatEditText emailEdit;
    @NonNull
    public final AppCompatTextView emailError;
    @NonNull
    public final AppCompatTextView passwordError;
    @NonNull
    public final AppCompatTextView confirmError;
    @NonNull
    public final AppCompatTextView loginError;
    @NonNull
    public final AppCompatEditText passwordEdit;
    @NonNull
    public final AppCompatTextView confirmHint;
    /**
     * The only ViewSwitcher in the form; which child it shows is not set anywhere in this class.
     */
    @NonNull
    public final ViewSwitcher switcher;
    // variables
    protected SettingsViewModel2 viewModel;

    /**
     * Eighteen positional views, many of them AppCompatTextView or AppCompatEditText, so swapping
     * a pair such as emailError and passwordError compiles and binds the wrong view. Keep call
     * sites in exactly this order.
     */
    protected SettingsFormBinding4(Object bindingComponent, View root, int localFieldCount, AppCompatButton saveButton, AppCompatButton cancelButton, AppCompatTextView titleView, AppCompatTextView subtitleView, AppCompatEditText nameEdit, AppCompatTextView nameLabel, AppCompatTextView emailLabel, AppCompatTextView passwordLabel, Flow flowTop, Flow flowBottom, AppCompatEditText emailEdit, AppCompatTextView emailError, AppCompatTextView passwordError, AppCompatTextView confirmError, AppCompatTextView loginError, AppCompatEditText passwordEdit, AppCompatTextView confirmHint, ViewSwitcher switcher) {
        super(bindingComponent, root, localFieldCount);
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.nameEdit = nameEdit;
        this.nameLabel = nameLabel;
        this.emailLabel = emailLabel;
        this.passwordLabel = passwordLabel;
        this.flowTop = flowTop;
        this.flowBottom = flowBottom;
        this.emailEdit = emailEdit;
        this.emailError = emailError;
        this.passwordError = passwordError;
        this.confirmError = confirmError;
        this.loginError = loginError;
        this.passwordEdit = passwordEdit;
        this.confirmHint = confirmHint;
        this.switcher = switcher;
    }

    public abstract void setViewModel(@Nullable SettingsViewModel2 viewModel);

    public SettingsViewModel2 getViewModel() { return viewModel; }
}
