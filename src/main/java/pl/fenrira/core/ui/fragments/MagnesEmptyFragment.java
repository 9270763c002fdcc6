/*
 * Shows an empty-state screen with a placeholder picture chosen from the signed-in user's gender
 * and an invite button that shares a text through the system chooser.
 */
package pl.fenrira.core.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pl.fenrira.core.AppResources.DrawableRes;
import pl.fenrira.core.AppResources.IdRes;
import pl.fenrira.core.AppResources.LayoutRes;
import pl.fenrira.core.AppResources.StringRes;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;

public class MagnesEmptyFragment extends Fragment implements View.OnClickListener {

	public MagnesEmptyFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.magnes_empty_fragment, container, false);

		// The default picture is plug_k; a user whose gender is "k" gets plug_m.
		int drawableId = DrawableRes.plug_k;
		User user = Session.getCurrentUser(getActivity().getApplicationContext());

		if (user != null && user.gender.equals("k")) {
			drawableId = DrawableRes.plug_m;
		}

		// An OutOfMemoryError while decoding the picture is swallowed, so the screen still shows
		// without it.
		try {
			((ImageView) view.findViewById(IdRes.magnesEmptyLayout))
					.setImageResource(drawableId);
		} catch (OutOfMemoryError exception) {}

		view.findViewById(IdRes.inviteBtn).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == IdRes.inviteBtn) {
			// Sends plain text with a fixed subject and the magnes_share string, and always opens
			// the chooser instead of a default app.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Magnes");
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(StringRes.magnes_share));
			startActivity(Intent.createChooser(sendIntent,"Zapro\u015b znajomych"));
		}
	}
}
