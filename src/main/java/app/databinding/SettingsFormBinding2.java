/*
 * Exposes the views of a settings form as public final fields. These include title, hint and label
 * texts, an input field, save and cancel buttons, an options spinner and their LinearLayouts. It
 * also keeps one ReportUserViewModel variable.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import app.solnotix.ReportUserViewModel;

public abstract class SettingsFormBinding2 extends ViewDataBinding {

    public final AppCompatTextView titleText;
    public final AppCompatTextView hintText;
    public final AppCompatEditText inputText;
    public final AppCompatTextView labelText;
    public final LinearLayout buttonsLayout;
    public final Flow flow;
    public final AppCompatButton saveButton;
    public final AppCompatButton cancelButton;
    public final LinearLayout optionsLayout;
    public final AppCompatSpinner optionsSpinner;
    /**
     * Filled through setSelection, whose name differs from the field's. No getter is declared, so
     * only subclasses read it.
     */
    protected ReportUserViewModel selectedItem;

    /**
     * Parameters arrive as save, cancel, buttons layout, input, title, flow, options layout,
     * spinner, label, hint. The two LinearLayouts and the three text views share types, so a
     * positional swap compiles silently.
     */
    protected SettingsFormBinding2(Object _bindingComponent, View main, int motionLayoutFlags, AppCompatButton saveButton, AppCompatButton cancelButton, LinearLayout buttonsLayout, AppCompatEditText inputText, AppCompatTextView titleText, Flow flow, LinearLayout optionsLayout, AppCompatSpinner optionsSpinner, AppCompatTextView labelText, AppCompatTextView hintText) {
        super(_bindingComponent, main, motionLayoutFlags);
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.buttonsLayout = buttonsLayout;
        this.inputText = inputText;
        this.titleText = titleText;
        this.flow = flow;
        this.optionsLayout = optionsLayout;
        this.optionsSpinner = optionsSpinner;
        this.labelText = labelText;
        this.hintText = hintText;
    }

    public abstract void setSelection(ReportUserViewModel selection);

}
