/*
 * Holds a toolbar screen's icon, title, subtitle and counter texts, a tag flow, spacer and divider
 * views, and an included form binding, all driven by a LoginViewModel through the abstract
 * setViewModel. No getter for the model is declared here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import app.login.LoginViewModel;

public abstract class ToolbarFlowBinding extends ViewDataBinding {
    public final View divider;
    public final Flow tagFlow;
    /**
     * This is a nested binding for an included layout, so the form's views are reached through it
     * rather than as fields of this binding.
     */
    public final FormBinding2 includedContent;
    public final Toolbar toolbar;
    public final AppCompatImageView iconImage;
    public final View topSpacer;
    public final View bottomSpacer;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;
    public final AppCompatTextView counterText;
    protected LoginViewModel viewModel;
    /**
     * Arguments arrive in a different order from the fields. Three plain View arguments and three
     * text arguments share types, so keep this exact order when calling.
     */
    protected ToolbarFlowBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView iconImage, AppCompatTextView titleText, AppCompatTextView subtitleText,
        Flow tagFlow, FormBinding2 includedContent, View divider, View topSpacer, View bottomSpacer,
        AppCompatTextView counterText, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includedContent = includedContent;
        this.divider = divider;
        this.tagFlow = tagFlow;
        this.toolbar = toolbar;
        this.iconImage = iconImage;
        this.topSpacer = topSpacer;
        this.bottomSpacer = bottomSpacer;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.counterText = counterText;
    }
    public abstract void setViewModel(@Nullable LoginViewModel viewModel);
}
