/*
 * Fills the payment screen from the promo response fetched by the inherited doInBackground. Each
 * friend becomes an inflated avatar row wired to a FriendClickListener. data.datetime_end sets the
 * expiry text, and a non-empty data.old_pass is written into the session user, which unlocks the
 * buy button in SolnoTixFragment. Last, data.promotion is mapped to a Promotion and handed back to
 * the fragment, but only when the screen is showing the session user's own account, with no
 * userLogin set.
 */
package pl.fenrira.core.ui.fragments;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dto.PromotionDto;
import pl.fenrira.core.R;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.AppUtils;
import promotion.Promotion;
import promotion.PromotionMapper;

class PromoDataLoadTask extends SolnoTixFragment.PromoDataTask {

    /**
     * The root view from onCreateView, searched for the friend rows and the expiry text.
     */
    final View container;
    /**
     * Kept so that FriendClickListener can reach the fragment's context through this task.
     */
    final SolnoTixFragment fragment;

    PromoDataLoadTask(SolnoTixFragment solnoTixFragment, View rootView) {
        solnoTixFragment.super();
        fragment = solnoTixFragment;
        container = rootView;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            if (promoJson != null && promoJson.has("data")) {
                if (isCancelled()) {
                    return;
                }
                JSONObject data = promoJson.getJSONObject("data");
                if (data.has("friends")) {
                    JSONArray friends = data.getJSONArray("friends");
                    // An empty friends array hides the friends header instead of leaving an empty
                    // section; the view and the header are null-checked because the fragment may
                    // no longer have a view.
                    if (friends.length() == 0) {
                        if (fragment.getView() != null && fragment.getView().findViewById(R.id.klubGwiazdHeader3) != null) {
                            fragment.getView().findViewById(R.id.klubGwiazdHeader3).setVisibility(View.GONE);
                        }
                    } else {
                        for (int i = 0; i < friends.length(); i++) {
                            JSONObject friend = (JSONObject) friends.get(i);
                            // Inflated with no parent, so the layout params must be set by hand
                            // below.
                            View avatar = SolnoTixFragment.getInflater(fragment).inflate(R.layout.avatar_item, null);
                            ImageView userAvatar = (ImageView) avatar.findViewById(R.id.userAvatar);
                            ImageLoader.getInstance().loadUrl(friend.getString("av_url"), userAvatar);
                            ((TextView) avatar.findViewById(R.id.userLogin)).setText(friend.getString("login"));

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                            // Left margin in px is 10dp plus 100dp per column, where the column
                            // restarts at 0 from the fourth friend on. With density 2, i = 4 gives
                            // column 1, so 20 + 200 = 220 px.
                            params.setMargins((int) (10 * Resources.getSystem().getDisplayMetrics().density + (int) ((i > 2 ? i - 3 : i) * 100 * Resources.getSystem().getDisplayMetrics().density)), 0, 0, 0);
                            avatar.setLayoutParams(params);
                            avatar.setOnClickListener(new FriendClickListener(this, friend));
                            // The first three friends (i = 0..2) go to myFriends1, and every later
                            // friend goes to myFriends2.
                            if (i > 2) {
                                ((ViewGroup) container.findViewById(R.id.myFriends2)).addView(avatar);
                            } else {
                                ViewGroup friendsView = (ViewGroup) container.findViewById(R.id.myFriends1);
                                if (friendsView != null) {
                                    friendsView.addView(avatar);
                                }
                            }
                        }
                    }
                }
                if (data.has("datetime_end")) {
                    String endDate = data.getString("datetime_end");
                    // The all-zero timestamp means there is no end date, so the expiry text is
                    // left as it is.
                    if (!endDate.equals("0000-00-00 00:00:00")) {
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        Date d;
                        String expireText = "";
                        try {
                            d = sdf.parse(endDate);

                            Date date = new Date();
                            // True when the end date is still in the future. In that case the text
                            // becomes the "expires at" string with the raw endDate; otherwise it
                            // is the expired string.
                            boolean starExpired = d.after(date);
                            expireText = fragment.getString(R.string.club_star_expired);

                            if (starExpired) {
                                expireText = fragment.getString(R.string.club_star_expires_at, endDate);
                            }
                            ((TextView) container.findViewById(R.id.endStarInfo)).setText(expireText);
                        } catch (ParseException e) {
                            expireText = fragment.getString(R.string.club_star_expired);
                            expireText = fragment.getString(R.string.club_star_expires_at, endDate);
                            ((TextView) container.findViewById(R.id.endStarInfo)).setText(expireText);
                        }
                    }
                }

                // Any failure while reading or saving old_pass is printed and skipped, so the
                // promotion step below still runs.
                if (data.has("old_pass")) {
                    try {
                        // Only a non-empty old_pass is cached; this enables the buy button handler
                        // in SolnoTixFragment.
                        if (!data.getString("old_pass").equals("")) {
                            User current = Session.getCurrentUser(fragment.getSafeContext());
                            current.old_pass = data.getString("old_pass");
                            Session.setCurrentUser(current, fragment.getSafeContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Without a promotion object, nothing more needs to be shown.
                if (!data.has("promotion")) {
                    return;
                }

                // A non-null login means another user's account is on screen, and in that case the
                // promo banner is not shown.
                if (SolnoTixFragment.getUserLogin(fragment) != null) {
                    return;
                }
                try {
                    JSONObject promo = data.getJSONObject("promotion");

                    // Goes from JSON to PromotionDto through the shared Gson instance and then to
                    // the UI model. If any step throws, the catch below ignores the error and the
                    // banner stays hidden.
                    Promotion uiPromo = PromotionMapper.map(AppUtils.gson.fromJson(promo.toString(), PromotionDto.class));

                    SolnoTixFragment.showPromoFor(fragment, container, uiPromo);

                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
