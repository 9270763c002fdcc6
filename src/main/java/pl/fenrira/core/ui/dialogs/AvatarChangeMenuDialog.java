/*
 * Shows a titled list of avatar actions and posts a matching event on EventBus2 when an item is
 * picked: change for item 0, upload for item 1, delete for item 2. A static showing flag is set by
 * showDialog and cleared on cancel or dismiss. While it is set, a second menu cannot be opened.
 */
package pl.fenrira.core.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.photos.AvatarChangeEvent;
import pl.fenrira.core.events.photos.AvatarDeleteEvent;
import pl.fenrira.core.events.photos.AvatarUploadEvent;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;

public class AvatarChangeMenuDialog extends DialogFragment implements DialogInterface.OnClickListener {
	/**
	 * Static, so it is shared across instances and outlives a recreated fragment. It stays true
	 * from showDialog until a cancel, or a dismiss that is not part of a configuration change.
	 */
	private static boolean showing;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(AppResources.StringRes.create_avatar).toUpperCase()).setItems(AppResources.ArrayRes.changeAvatarLocations, this);
		AlertDialog dialog = builder.create();
		FragmentUtils.setDividerColor(dialog, ContextCompat.getColor(getActivity(), AppResources.ColorRes.list_divider));
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positions follow the order of entries in the changeAvatarLocations array; any other
		// position posts nothing.
		switch (which) {
			case 0:
				EventBus2.getInstance().post(new AvatarChangeEvent(8002, true));
				break;
			case 1:
				EventBus2.getInstance().post(new AvatarUploadEvent(8001, 1));
				break;
			case 2:
				EventBus2.getInstance().post(new AvatarDeleteEvent(8003, 1));
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Both dismiss and cancel clear the flag so the menu can be shown again, except when the
		// dialog is only being recreated for a configuration change.
		if (getActivity() == null || !getActivity().isChangingConfigurations()) {
			showing = false;
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		showing = false;
		super.onCancel(dialog);
	}

	public static boolean isShowing() {
		return showing;
	}

	private static AvatarChangeMenuDialog createIfNotShowing() {
		if (isShowing()) {
			return null;
		}
		// The flag is set before show is called, so two quick calls open only one menu.
		showing = true;
		return new AvatarChangeMenuDialog();
	}

	public static void showDialog(FragmentManager fragmentManager) {
		AvatarChangeMenuDialog dialog = AvatarChangeMenuDialog.createIfNotShowing();
		if (dialog != null) {
			dialog.show(fragmentManager, "AvatarChangeMenuDialog");
		}
	}
}
