/*
 * Abstract data-binding base for the upload notification snackbar layout, exposing its barrier,
 * two Flow helpers, message and action texts, and four icons as public fields. Instances come from
 * bind, or from inflate, which supplies the default component. Both attach to an already inflated
 * view through ViewDataBinding.bind with the snackbar_notification_upload layout id. A concrete
 * subclass implements setListener to fill mListener.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.UploadNotificationSnackbarView;
import app.resources.LayoutIds;

/**
 * Base binding for the upload snackbar layout. Its listener is an UploadNotificationSnackbarView.Model.
 */
public abstract class UploadSnackbarBinding extends ViewDataBinding {

	@NonNull
	public final Barrier barrier;
	@NonNull
	public final AppCompatTextView messageText;
	@NonNull
	public final Flow flowStart;
	@NonNull
	public final Flow flowEnd;
	@NonNull
	public final AppCompatImageView iconLeft;
	@NonNull
	public final AppCompatImageView iconRight;
	@NonNull
	public final AppCompatImageView closeIcon;
	@NonNull
	public final AppCompatImageView retryIcon;
	@NonNull
	public final AppCompatTextView actionText;

	@Bindable
	protected UploadNotificationSnackbarView.Model mListener;

	/**
	 * The subclass passes in all nine views after looking them up; only the component, root and
	 * local-field count reach ViewDataBinding.
	 */
	protected UploadSnackbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
			Barrier barrier, AppCompatTextView messageText, Flow flowStart, Flow flowEnd,
			AppCompatImageView iconLeft, AppCompatImageView iconRight, AppCompatImageView closeIcon,
			AppCompatImageView retryIcon, AppCompatTextView actionText) {
		super(_bindingComponent, _root, _localFieldCount);
		this.barrier = barrier;
		this.messageText = messageText;
		this.flowStart = flowStart;
		this.flowEnd = flowEnd;
		this.iconLeft = iconLeft;
		this.iconRight = iconRight;
		this.closeIcon = closeIcon;
		this.retryIcon = retryIcon;
		this.actionText = actionText;
	}

	/**
	 * Despite the name, this only binds an existing view and inflates nothing. It passes the
	 * default component.
	 */
	public static UploadSnackbarBinding inflate(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * The component may be null. The cast assumes that the binding produced for this layout id
	 * extends this type.
	 */
	public static UploadSnackbarBinding bind(@NonNull View view,
			@Nullable Object bindingComponent) {
		return (UploadSnackbarBinding) ViewDataBinding.bind(bindingComponent, view, LayoutIds.snackbar_notification_upload);
	}

	public abstract void setListener(@Nullable UploadNotificationSnackbarView.Model listener);

}
