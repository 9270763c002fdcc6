/*
 * Shows a randomly chosen gift image for a user and posts a GiveGiftEvent with that user's login
 * when the view is tapped. An AsyncTask fetches the gift id through ApiClient.request off the main
 * thread; on a response with status "OK" and a gift field, onPostExecute builds the image URL and
 * hands it to PhotosLoader. The task starts only when arguments exist and is cancelled in
 * onDestroyView.
 */
package pl.fenrira.core.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.profil.GiveGiftEvent;
import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.EventBus2;

public class ProfilGiveGiftFragment extends Fragment implements View.OnClickListener {
	private GetRandomGift randomGiftTask;
	/**
	 * Stays empty when there are no arguments, since then no click listener is set and no task
	 * runs.
	 */
	private String userLogin = "";
	private View rootView;
	private ImageView giftImage;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (randomGiftTask != null) {
			randomGiftTask.cancel(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle userExtras = getArguments();
		rootView = inflater.inflate(AppResources.LayoutRes.give_gift_photo, container, false);
		if (userExtras != null) {

			userLogin = userExtras.getString("user_login");

			rootView.setOnClickListener(this);
			rootView.setVisibility(View.VISIBLE);

			giftImage = (ImageView) rootView.findViewById(AppResources.IdRes.randomGift);

			randomGiftTask = new GetRandomGift();
			randomGiftTask.execute();
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		EventBus2.getInstance().post(new GiveGiftEvent(userLogin));
	}

	private class GetRandomGift extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work has finished.
		 */
		private int giftId;

		@Override
		protected Boolean doInBackground(Void... voids) {

			JSONObject jsonObject = ApiClient.request(30, true);

			try {
				// A null response, a missing status or any status other than "OK" counts as a
				// failure; a status that is not a string makes getString throw, which is caught
				// below.
				if (jsonObject == null || !jsonObject.has("status") || !jsonObject.getString("status").equals("OK")) {
					return false;
				}

				if(!jsonObject.has("gift")) {
					// A response without a "gift" value counts as a failure.
					return false;
				}
				giftId = jsonObject.getInt("gift");

			} catch (JSONException e) {
				logging.Logger2.e("GetGiftList JSONException: %s", e.getMessage());
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result == null || !result) {
				return;
			}

			// Only reached when the request succeeded and returned a gift value.
			final String url = "https://community.example/img/p/prezenty/96/" + Integer.toString(giftId) + ".png";
			// Example: gift 17 gives the file name 17.png under the 96 folder.
			PhotosLoader.getInstance().loadUrl(url, giftImage);
		}
	}
}
