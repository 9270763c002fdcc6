/*
 * Exposes the views of an error layout: two guidelines, a Flow helper, an icon, a message text and
 * a retry button. It also carries a bindable gender string and a bindable Throwable. Each of these
 * is set through an abstract setter that a concrete subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ErrorBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.Guideline topGuideline;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton retryButton;
    @NonNull
    public final androidx.constraintlayout.helper.widget.Flow flow;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView icon;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline bottomGuideline;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView messageText;
    @Bindable
    protected String gender;
    @Bindable
    protected Throwable error;

    /**
     * Stores each located view once in a final field. The Throwable and gender fields stay null
     * until their setters run.
     */
    protected ErrorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Guideline topGuideline
        , androidx.appcompat.widget.AppCompatButton retryButton
        , androidx.constraintlayout.helper.widget.Flow flow
        , androidx.appcompat.widget.AppCompatImageView icon
        , androidx.constraintlayout.widget.Guideline bottomGuideline
        , androidx.appcompat.widget.AppCompatTextView messageText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topGuideline = topGuideline;
        this.retryButton = retryButton;
        this.flow = flow;
        this.icon = icon;
        this.bottomGuideline = bottomGuideline;
        this.messageText = messageText;
    }
    /**
     * Both setters accept null, so a subclass must handle a cleared gender or error.
     */
    public abstract void setGender(@Nullable String gender);
    public abstract void setError(@Nullable Throwable error);
}
