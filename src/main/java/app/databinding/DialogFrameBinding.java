/*
 * Holds the views of a dialog layout, all driven by one DialogViewModel: framed content and footer
 * areas, a pair of action buttons, texts, images and guidelines. The constructor only captures
 * view references. The model is stored by a concrete binding's setViewModel and read back through
 * getViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.solnotix.DialogViewModel;

public abstract class DialogFrameBinding extends ViewDataBinding {
    public final FrameLayout contentFrame;
    public final FrameLayout footerFrame;
    public final View divider;
    public final AppCompatButton positiveButton;
    public final AppCompatButton negativeButton;
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    public final AppCompatTextView titleText;
    public final AppCompatTextView messageText;
    public final ShapeableImageView thumbImage;
    public final ShapeableImageView avatarImage;
    /**
     * Holds whatever setViewModel last stored, which may be null because the setter accepts null.
     */
    protected DialogViewModel viewModel;
    /**
     * The parameter order differs from the field order: messageText follows the buttons,
     * avatarImage comes before thumbImage, and titleText is last. Callers must pass views in this
     * signature's order, because swapping the two image or text arguments still compiles and
     * crosses them.
     */
    protected DialogFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout contentFrame, FrameLayout footerFrame, View divider,
        AppCompatButton positiveButton, AppCompatButton negativeButton, AppCompatTextView messageText,
        Guideline startGuideline, Guideline endGuideline, ShapeableImageView avatarImage, ShapeableImageView thumbImage,
        AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentFrame = contentFrame;
        this.footerFrame = footerFrame;
        this.divider = divider;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.messageText = messageText;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.avatarImage = avatarImage;
        this.thumbImage = thumbImage;
        this.titleText = titleText;
    }
    public abstract void setViewModel(@Nullable DialogViewModel viewModel);

    public DialogViewModel getViewModel() { return viewModel; }
}
