/*
 * Shows the avatar source choices as a list dialog. The tapped item's index goes to the parent
 * fragment manager as a fragment result under "change_avatar_source", with the key "source".
 */
package app.solnotix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.resources.ArrayRes;
import app.resources.Colors;
import app.resources.StringRes;

import pl.fenrira.core.utils.AppHelpers;

public class ChangeAvatarSourceDialog extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putInt("source", which);
        // A result listener registered for this key on the parent manager receives the index.
        // Clicking a list item also closes the dialog.
        getParentFragmentManager().setFragmentResult("change_avatar_source", bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(getString(StringRes.create_avatar).toUpperCase()).setItems(ArrayRes.changeAvatarLocations, this);
        AlertDialog dialog = builder.create();
        AppHelpers.setupListDivider(dialog, ContextCompat.getColor(getActivity(), Colors.list_divider));
        return dialog;
    }
}
