/*
 * Abstract binding for a profile layout that holds final references to an image, a title, three
 * buttons and two flows. It declares no binding variables, so a subclass only supplies the views.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileBaseBinding extends ViewDataBinding {

    public final AppCompatButton actionButton;
    public final AppCompatImageView imageView;
    public final Flow topFlow;
    public final Flow bottomFlow;
    public final AppCompatButton primaryButton;
    public final AppCompatButton secondaryButton;
    public final AppCompatTextView titleText;
    /**
     * The argument order differs from the field order. The image comes before the action button.
     * The flow arguments named for phone and email become topFlow and bottomFlow. The phone and
     * email buttons become primaryButton and secondaryButton.
     */
    protected ProfileBaseBinding(final Object object, final View view, final int integer, final AppCompatImageView appCompatImageView, final AppCompatButton appCompatButton, final AppCompatTextView appCompatTextView, final Flow objectphoneButton, final Flow objectemailButton, final AppCompatButton appCompatButtonPhone, final AppCompatButton appCompatButtonEmail) {
        super(object, view, integer);
        this.imageView = appCompatImageView;
        this.actionButton = appCompatButton;
        this.titleText = appCompatTextView;
        this.topFlow = objectphoneButton;
        this.bottomFlow = objectemailButton;
        this.primaryButton = appCompatButtonPhone;
        this.secondaryButton = appCompatButtonEmail;
    }
}
