/*
 * Shows the star-club payment screen, either for the session user or, when arguments name a user
 * id and login, for another user. onCreateView fills photoMap, wires the buttons and starts two
 * background tasks. PromoDataLoadTask always runs; DonorAvatarTask runs only when a login is
 * known. The static accessors give those tasks the fragment's private inflater, avatar URL and
 * login. onDestroy cancels the countdown and both tasks, so that nothing keeps updating the screen
 * after it is gone.
 */
package pl.fenrira.core.ui.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import pl.fenrira.core.R;
import pl.fenrira.core.events.navargs.SolnoTixArgs;
import pl.fenrira.core.events.pw.PwTalkOpenEvent;
import pl.fenrira.core.extensions.FragmentExtensions;
import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.ui.BrowserActivity;
import pl.fenrira.core.ui.PaymentStarActivity;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.AppUtils;
import pl.fenrira.core.utils.ServerClock;
import pl.fenrira.core.utils.ServiceLocator;
import pl.fenrira.core.utils.TimeUtils;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import promotion.Promotion;

public class SolnoTixFragment extends BaseFragment {

    /**
     * Null means the screen is for the session user; PromoDataLoadTask uses this to decide whether
     * to show a promotion.
     */
    private String userLogin = null;
    /**
     * 0 means no user was given; the buy button passes the id on only when it is above 0.
     */
    private int userId = 0;
    private LayoutInflater inflater;
    private CountDownTimer countDownTimer;
    private AsyncTask<Void, Void, Void> friendsTask;
    private AsyncTask<Void, Void, Void> donorTask;
    private TextView countdownView;
    private ViewGroup promoBanner;
    private TextView promoTitle;
    private String avatarUrl;
    /**
     * Linked map, so bindButtons wires the headers in insertion order. Each key is a header id,
     * and its value is {description view id, fallback height in dp}.
     */
    private Map<Integer, Integer[]> photoMap = new LinkedHashMap<>();
    /**
     * Looks up the tapped header in photoMap and toggles the height of its description view; a
     * view id not in the map is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View root = view.getRootView();
            int id = view.getId();
            for (Map.Entry<Integer, Integer[]> entry : photoMap.entrySet()) {
                if (id == entry.getKey()) {
                    animateHeight(root.findViewById(entry.getValue()[0]), entry.getValue()[1]);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getInt("userId", 0);
            userLogin = args.getString("userLogin", null);
        }
        // Falls back to the "user_id"/"user_login" keys and then to parcelable SolnoTixArgs when
        // the camelCase keys gave no complete pair. A zero id or null login counts as missing.
        if (userId == 0 || userLogin == null) {
            if (args != null && args.containsKey("user_id")) {
                userId = args.getInt("user_id");
                userLogin = args.getString("user_login");
            } else if (args != null && args.containsKey("solnoTixArgs")) {
                SolnoTixArgs solnoTixArgs = args.getParcelable("solnoTixArgs");
                userId = solnoTixArgs.getUserId();
                userLogin = solnoTixArgs.getUserLogin();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each clickable header maps to its description view and a fallback height in dp
        photoMap.put(R.id.listContent1, new Integer[] {R.id.listDescription1, 146});
        photoMap.put(R.id.listContent2, new Integer[] {R.id.listDescription2, 78});
        photoMap.put(R.id.listContent3, new Integer[] {R.id.listDescription3, 78});
        photoMap.put(R.id.listContent4, new Integer[] {R.id.listDescription4, 78});
        photoMap.put(R.id.listContent5, new Integer[] {R.id.listDescription5, 78});
        photoMap.put(R.id.listContent6, new Integer[] {R.id.listDescription6, 78});
        photoMap.put(R.id.listContent7, new Integer[] {R.id.listDescription7, 236});
        photoMap.put(R.id.listContent8, new Integer[] {R.id.listDescription8, 78});

        // Stored before the tasks start, because PromoDataLoadTask inflates friend avatars through
        // getInflater.
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.payment_fragment, container, false);

        // Must run after photoMap is filled, since it attaches clickListener to each of its keys.
        bindButtons(rootView);

        // The session user's avatar is kept for DonorAvatarTask, which shows it as the donor photo
        // when another user is on screen.
        avatarUrl = Session.getCurrentUser(getSafeContext().getApplicationContext()).getAvatar96();
        if (userLogin != null) {
            // When viewing another user, the task fills both photos; otherwise the session user's
            // avatar goes straight into userPhoto.
            donorTask = new DonorAvatarTask(this, rootView).execute();
        } else {
            ImageLoader.getInstance().loadUrlWithMode(avatarUrl, ((AvatarImageView) rootView.findViewById(R.id.userPhoto)).getSource(), 2);
        }

        TextView klubGwiazdHeader= rootView.findViewById(R.id.klubGwiazdHeader2);
        if (klubGwiazdHeader != null && userLogin != null) {
            // Appends the other user's login to the header text.
            klubGwiazdHeader.setText(getText(R.string.header_long_star_other) + " " + userLogin);
        }

        countdownView = rootView.findViewById(R.id.promo_star_countdown);
        promoTitle = rootView.findViewById(R.id.promo_star_title);
        promoBanner = rootView.findViewById(R.id.promo_star_banner);

        // Kept so that onDestroy can cancel it.
        friendsTask = new PromoDataLoadTask(this, rootView).execute();
        return rootView;
    }


    /**
     * Makes the promo banner visible and colours it, the countdown card, the countdown text and
     * the buy button from the promotion's colours. It starts a countdown only when the promotion
     * has an end time, then asks the promotion manager to update within the fragment's lifecycle.
     */
    private void showPromo(View parent, Promotion promo) {
        promoBanner.setVisibility(View.VISIBLE);

        ((CardView) promoBanner).setCardBackgroundColor(promo.getColors().getBackgroundColor());
        ((CardView) countdownView.getParent()).setCardBackgroundColor(promo.getColors().getAccentColor());
        countdownView.setTextColor(promo.getColors().getTextColor());

        // An end time of 0 or less means the promotion has no deadline, so no countdown is shown.
        if (promo.getEndTime() > 0) {
            startCountdown(promo.getEndTime(), getResources().getString(R.string.starclub_promo_ends_at));
        }
        promoTitle.setText(promo.getTitle());

        ColorStateList background = ColorStateList.valueOf(promo.getColors().getBackgroundColor());
        ((Button) parent.findViewById(R.id.buyStar)).setBackgroundTintList(background);
        FragmentExtensions.launchInLifecycle(this, prompt -> {
            ServiceLocator.INSTANCE.getPromotionManager().update(false, prompt);
            return null;
        });
    }

    private void startCountdown(long to, String text) {
        // A server time of 0 is taken to mean the server time is not known yet, so the device
        // clock is used instead.
        long today = ServerClock.INSTANCE.now();
        if (today == 0) {
            today = System.currentTimeMillis();
        }
        long until = TimeUtils.INSTANCE.toMillis(to);
        long difference = until - today;
        // Cancelled first so that a second promotion does not leave two timers writing to the same
        // view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(difference, 1000) {

            public void onTick(long millisUntilFinished) {

                // Integer division drops the milliseconds before the split. For example, 3,725,000
                // ms gives 3725 s, which is 1 h, then 125 s left, which is 2 min and 5 s, shown as
                // "text 01:02:05".
                double res = millisUntilFinished / 1000;
                long hours = (long) Math.floor(res / 60f / 60f);
                res -= hours * 60 * 60;
                long minutes = (long) Math.floor(res / 60);
                res -= minutes * 60;
                long seconds = (long) Math.floor(res);
                String timer = String.format("%s %02d:%02d:%02d", text, hours, minutes, seconds);
                if (SolnoTixFragment.this.countdownView != null) {
                    SolnoTixFragment.this.countdownView.setText(timer);
                }
            }

            public void onFinish() {
            }
        }.start();
    }


    /**
     * Toggles a description view: a view at height 0 grows to its target height, and any other
     * view shrinks to 0, over 300 ms.
     */
    private void animateHeight(View view, int hideSize) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measured without limits and then padded by 25%, so 100 px measured gives 125 px. If the
        // measure gives nothing, the dp fallback from photoMap is converted to px and used
        // instead.
        int targetHeight = Math.round(view.getMeasuredHeight() * 1.25f);
        if (targetHeight <= 0) {
            targetHeight = (int) AppUtils.dpToPx(getResources().getDisplayMetrics(), hideSize);
        }
        HeightAnimation animation;
        animation  = new HeightAnimation(view, view.getHeight(), view.getHeight() == 0 ? targetHeight : 0);
        animation.setInterpolator(new AccelerateInterpolator());

        animation.setDuration(300);
        view.setAnimation(animation);
        view.startAnimation(animation);
        view.setBottom(0);
    }

    private void bindButtons(View rootView) {
        Button button = rootView.findViewById(R.id.buyStar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buying is allowed only after PromoDataLoadTask has stored a non-empty old_pass
                // for the session user; until then, taps do nothing.
                String errorPass = Session.getCurrentUser(getSafeContext()).old_pass;
                if ((errorPass != null) && (!errorPass.equals(""))){
                    Intent premiumStar = new Intent(getSafeContext(), PaymentStarActivity.class);
                    // The target user is passed on only when both id and login are valid, so
                    // PaymentStarActivity gets either a complete pair or neither.
                    if (SolnoTixFragment.this.userId > 0 && SolnoTixFragment.this.userLogin != null) {
                        premiumStar.putExtra("user_id", SolnoTixFragment.this.userId);
                        premiumStar.putExtra("user_login", SolnoTixFragment.this.userLogin);
                    }
                    startActivity(premiumStar);
                }
            }
        });
        rootView.findViewById(R.id.listContentOther2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.getInstance().post(new PwTalkOpenEvent(11877168, "SupportDesk"));
            }
        });
        rootView.findViewById(R.id.openHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.BrowserIntent intent = new BrowserActivity.BrowserIntent(v.getContext());
                intent.setUrl(BrowserActivity.buildUrl("klubgwiazd/historia"));
                intent.setNavigationEnabled(false);
                intent.putExtra("no_more", true);
                intent.putExtra("custom_title", getString(R.string.club_star_history_title));
                intent.putExtra("custom_sub_title", getString(R.string.club_star_history_description));
                BrowserActivity.start(getSafeContext(), intent);
            }
        });

        for (Integer listContent: photoMap.keySet()) {
            rootView.findViewById(listContent).setOnClickListener(clickListener);
        }
    }

    /**
     * Stops the countdown and cancels both tasks, so that neither keeps running to update a screen
     * that is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (friendsTask != null) {
            friendsTask.cancel(true);
        }
        if (donorTask != null) {
            donorTask.cancel(true);
        }
    }

    /**
     * Records when the promotion was last looked at in the session counters each time the screen
     * comes back into view.
     */
    @Override
    public void onResume() {
        super.onResume();

        Counters counters = Session.getCurrentCounters(requireContext());
        counters.promoCheckLast = System.currentTimeMillis();
        Session.setCurrentCounters(counters, requireContext());
    }

    /**
     * Static accessors that let the task classes in this package read private fields and call
     * showPromo.
     */
    static LayoutInflater getInflater(SolnoTixFragment fragment) {
        return fragment.inflater;
    }

    static String getAvatarUrl(SolnoTixFragment fragment) {
        return fragment.avatarUrl;
    }

    static String getUserLogin(SolnoTixFragment fragment) {
        return fragment.userLogin;
    }

    static void showPromoFor(SolnoTixFragment fragment, View view, Promotion promo) {
        fragment.showPromo(view, promo);
    }

    /**
     * Fetches the promo JSON off the main thread; PromoDataLoadTask reads promoJson in
     * onPostExecute.
     */
    class PromoDataTask extends AsyncTask<Void, Void, Void> {
        JSONObject promoJson;

        @Override
        protected Void doInBackground(Void... voids) {
            promoJson = ApiClient.getSolnoTixInfo();
            return null;
        }
    }

    /**
     * Fetches the info for userLogin off the main thread. It is only started when userLogin is
     * non-null, and a failed request leaves userJson null for DonorAvatarTask to skip.
     */
    class UserInfoTask extends AsyncTask<Void, Void, Void> {
        JSONObject userJson;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                userJson = ApiClient.getInstance().getService()
                        .getUserInfo(String.valueOf(userLogin))
                        .execute()
                        .body().getJson();
            } catch (IOException e) {
                // request failed, userJson stays null
            }
            return null;
        }
    }

    /**
     * Animates a view's layout height from startHeight to endHeight by rewriting its layout params
     * on each frame.
     */
    private class HeightAnimation extends Animation {
        private HeightAnimation(View view, int start, int target) {
            this.targetView = view;
            this.startHeight = start;
            this.endHeight = target;
        }

        int startHeight;
        int endHeight;
        View targetView;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation tt) {
            // Once the view already has the end height, further frames leave it alone rather than
            // requesting another layout.
            if (targetView.getHeight() != endHeight) {
                int newHeight = (int) (startHeight + ((float) endHeight - startHeight)
                        * interpolatedTime);
                targetView.getLayoutParams().height = newHeight;
                targetView.requestLayout();
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Returning true tells the framework that this animation changes the view's bounds.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
