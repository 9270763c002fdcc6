/*
 * Binding base for a settings list with save and cancel buttons, two Flow helpers, a ListView and
 * an empty-state text. Its variables are an account delete state, named items, and a settings view
 * model, named presenter; both are set through abstract setters. getPresenter returns the stored
 * view model.
 */
package app.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import settings.AccountDeleteState;
import pl.fenrira.core.feature.settings.presentation.SettingsViewModel;

public abstract class SettingsListBinding extends ViewDataBinding {

    protected AccountDeleteState items;

    protected SettingsViewModel presenter;

    public final AppCompatButton buttonCancel;

    public final AppCompatButton buttonSave;

    public final Flow flowFirst;

    public final Flow flowSecond;

    public final ListView listView;

    public final AppCompatTextView textEmpty;

    protected SettingsListBinding(Object bindingComponent, View root, int localFieldCount,
                                  AppCompatButton buttonSave, AppCompatButton buttonCancel, Flow flowFirst, Flow flowSecond, ListView listView,
                                  AppCompatTextView textEmpty) {
        // Save comes before cancel in the parameters even though cancel is declared first; callers
        // must keep that order, since both are AppCompatButton.
        super(bindingComponent, root, localFieldCount);
        this.buttonSave = buttonSave;
        this.buttonCancel = buttonCancel;
        this.flowFirst = flowFirst;
        this.flowSecond = flowSecond;
        this.listView = listView;
        this.textEmpty = textEmpty;
    }

    public abstract void setItems(AccountDeleteState items);

    public abstract void setPresenter(SettingsViewModel presenter);

    public SettingsViewModel getPresenter() { return presenter; }
}
