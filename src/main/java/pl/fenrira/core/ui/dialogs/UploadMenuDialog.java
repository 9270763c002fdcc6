/*
 * Shows a titled list of photo source choices and turns the tapped item into an event on
 * EventBus2: the first item posts AvatarChangeEvent(100) and the second AvatarUploadEvent(9001).
 */
package pl.fenrira.core.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.MotionEvent;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.photos.AvatarChangeEvent;
import pl.fenrira.core.events.photos.AvatarUploadEvent;
import pl.fenrira.core.utils.EventBus2;

public class UploadMenuDialog extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AppResources.StringRes.choose_photos)
                .setItems(AppResources.ArrayRes.takePhotoLocations, this);

        AlertDialog dialog = builder.create();

        // When the built dialog is a TouchDismissAlertDialog, it gets this fragment as owner;
        // otherwise the ClassCastException is caught and the plain dialog is returned.
        try {
            TouchDismissAlertDialog touchDismissDialog = (TouchDismissAlertDialog) dialog;
            touchDismissDialog.setOwner(this);
            return touchDismissDialog;
        } catch (ClassCastException e) {
            return dialog;
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indices other than 0 and 1 post nothing.
        switch (which) {
            case 0: EventBus2.getInstance().post(new AvatarChangeEvent(100)); break;
            case 1: EventBus2.getInstance().post(new AvatarUploadEvent(9001)); break;
        }
    }

    /**
     * On any touch the dialog receives, it dismisses its owning fragment and then lets AlertDialog
     * handle the touch; without an owner only the normal handling runs.
     */
    private class TouchDismissAlertDialog extends AlertDialog {

        UploadMenuDialog owner;

        void setOwner(UploadMenuDialog dialog) {
            owner = dialog;
        }

        private void dismissOwner() {
            if (owner != null) owner.dismiss();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dismissOwner();
            return super.onTouchEvent(event);
        }

        protected TouchDismissAlertDialog() {
            super(null);
        }

    }

}
