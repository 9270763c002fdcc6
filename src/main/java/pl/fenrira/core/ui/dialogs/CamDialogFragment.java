package pl.fenrira.core.ui.dialogs;

import android.content.Context;

import pl.fenrira.core.models.CamGuest;
import pl.fenrira.core.models.StaticProfilData;

/**
 * MenuDialog's menus opened from a cams room, shown under their own tag so the room can find and close them.
 */
public class CamDialogFragment extends MenuDialog {

    public static CamDialogFragment newInstance(StaticProfilData userData, Context context, int type) {
        CamDialogFragment fragment = new CamDialogFragment();
        fragment.setArguments(MenuDialog.createOfType(userData, context, type).getArguments());
        return fragment;
    }

    public static CamDialogFragment newProfileMenuInstance(StaticProfilData userData, Context context, int type) {
        return newInstance(userData, context, type);
    }

    /**
     * The profile menu of a room guest, loaded by id; a viewer who is a guest too may only report.
     */
    public static CamDialogFragment newGuestMenuInstance(CamGuest guest, Context context, boolean isGuest) {
        CamDialogFragment fragment = newInstance(null, context, 2);
        fragment.getArguments().putInt("userUserId", guest.getId());
        fragment.getArguments().putString("userLogin", guest.getLogin());
        if (isGuest) fragment.getArguments().putIntArray("buttonsRow1", new int[]{6});
        return fragment;
    }
}
