/*
 * Holds a notification snackbar's texts, icon, badge and action images, action container and
 * barrier, all driven by a NotificationSnackbarView.Model. The static bind methods attach the
 * binding to an already inflated view. The one-argument form supplies the default component, and
 * the two-argument form binds against the snackbar_notification layout and casts the result.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.resources.LayoutIds;
import pl.fenrira.core.ui.views.NotificationSnackbarView;

public abstract class SnackbarNotificationBinding extends ViewDataBinding {
    public final ShapeableImageView actionImage;
    public final LinearLayout actionContainer;
    public final AppCompatImageView badgeImage;
    public final ShapeableImageView iconImage;
    public final Barrier contentBarrier;
    public final AppCompatTextView messageText;
    public final ConstraintLayout rootLayout;
    public final AppCompatTextView titleText;
    protected NotificationSnackbarView.Model viewModel;
    /**
     * The parameter order differs from the field order. Several arguments share a type (two
     * ShapeableImageView arguments and two text views), so a wrong order still compiles and
     * crosses them. Callers must follow this signature.
     */
    protected SnackbarNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ShapeableImageView actionImage, AppCompatImageView badgeImage, Barrier contentBarrier,
        ShapeableImageView iconImage, LinearLayout actionContainer, ConstraintLayout rootLayout,
        AppCompatTextView messageText, AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionImage = actionImage;
        this.actionContainer = actionContainer;
        this.badgeImage = badgeImage;
        this.iconImage = iconImage;
        this.contentBarrier = contentBarrier;
        this.messageText = messageText;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }
    public abstract void setViewModel(@Nullable NotificationSnackbarView.Model viewModel);
    /**
     * Binds with no explicit component; the default component is looked up and passed to the
     * two-argument overload.
     */
    public static SnackbarNotificationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SnackbarNotificationBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the snackbar_notification layout id mapping to this binding type.
        return (SnackbarNotificationBinding)bind(component, view, LayoutIds.snackbar_notification);
    }
}
