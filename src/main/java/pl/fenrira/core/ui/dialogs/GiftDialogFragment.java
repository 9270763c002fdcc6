/*
 * Shows a draggable gift-picking dialog for one recipient profile: when the ready callback fires,
 * a background task fetches the current user's gift list and parses it into categories and
 * per-category gift maps. It then hands them to a tabbed pager whose pages are GiftListFragment
 * grids. Bus events drive the rest: a tapped gift is forwarded as a chat-open event, send success
 * dismisses the dialog, and send failures or close events show a toast or a SolnoTix dialog. The
 * holder, the task and the main-thread handler are shared state that lifecycle callbacks cancel or
 * clear, and the task's result checks that the fragment is alive before touching views.
 */
package pl.fenrira.core.ui.dialogs;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.otto.Subscribe;
import pl.fenrira.core.R;
import pl.fenrira.core.events.gift.GiftDialogCloseEvent;
import pl.fenrira.core.events.gift.GiftDialogOpenEvent;
import pl.fenrira.core.events.gift.GiftSelectedEvent;
import pl.fenrira.core.events.gift.GiftSendFailEvent;
import pl.fenrira.core.events.gift.SendGiftSuccessEvent;
import pl.fenrira.core.events.pw.PwTalkOpenEvent;
import pl.fenrira.core.models.Gift;
import pl.fenrira.core.models.GiftCategory;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.User;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.ui.views.CustomSwipeViewPager;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;

public class GiftDialogFragment extends MovingDialogFragment {

    /**
     * Read once in onCreate; its id is the only input to the gift list request.
     */
    private User user;
    /**
     * The recipient: set by newInstance, put into the saved state and restored from it in
     * onCreate. Its id, login and avatar feed both the SolnoTix dialog and the chat-open event.
     */
    private StaticProfilData profile;
    /**
     * Set in onViewCreated and cleared in onDismiss, so every use checks for null: the task and
     * the animator can still call back after dismissal.
     */
    private GiftDialogHolder holder;
    /**
     * At most one task is kept; loadGiftList cancels the previous one before starting another.
     */
    private GetGiftListTask giftListTask;

    /**
     * Registered from onCreate to onDestroy, so open and close events arrive even while paused,
     * unlike the fragment itself, which is registered only from onResume to onPause.
     */
    private final GiftEventSubscriber eventSubscriber = new GiftEventSubscriber();
    /**
     * Shared with the holder for delayed UI work; onDestroyView drops everything pending on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * The profile is only stored in a field here; onSaveInstanceState copies it into the bundle so
     * that a recreated instance gets it back in onCreate.
     */
    public static GiftDialogFragment newInstance(StaticProfilData data) {
        GiftDialogFragment instance = new GiftDialogFragment();
        instance.profile = data;
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = Session.getCurrentUser(getContext().getApplicationContext());

        // A fragment recreated by the system comes through the no-arg constructor with a null
        // profile, so it is read back from the bundle.
        if (savedInstanceState != null) {
            profile = savedInstanceState.getParcelable("profileData");
        }

        // ustaw podgląd na 3/4 ekranu
        WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Loading is wired only through this ready listener, so with no window manager no load
        // starts here. On a 1920 px tall display the preset offset is 480 px.
        if (mWindowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
            setPresetOffset(metrics.heightPixels * 0.25F);
            setReadyListener(() -> loadGiftList());
        }
        setTopReachedListener(() ->{
            setThresholdsToQuarter();
        });
        setTapToggleEnabled(true);
        setDragTracking(true);
        EventBus2.getInstance().register(eventSubscriber);
    }

    private void loadGiftList() {
        // Cancelling first keeps a repeated ready callback from leaving two tasks writing into the
        // same holder.
        cancelGiftListTask();
        giftListTask = new GetGiftListTask(user.id);
        giftListTask.execute();
    }
    /**
     * Sets both thresholds to 0.25; the running task is not touched.
     */
    private void setThresholdsToQuarter() {
        setTopThreshold(0.25f);
        setDismissThreshold(0.25f);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        holder = new GiftDialogHolder(view);
        holder.setHandler(mainHandler);
        // The skeleton appears at once without animation; the task fades it out after a successful
        // load.
        holder.updateSkeleton(true, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("profileData", profile);
    }

    @Override
    public void  onResume() {
        super.onResume();
        // The fragment itself receives the send-success, gift-selected and send-fail events, and
        // only while resumed.
        EventBus2.getInstance().register(this);
    }
    @Override
    public void onPause() {
        super.onPause();

        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled AsyncTask does not run onPostExecute, so no result is applied to a stopped
        // dialog.
        cancelGiftListTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the pending skeleton hide and error fade-in, which the holder posts on this same
        // handler and which would touch views of the destroyed layout.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus2.getInstance().unregister(eventSubscriber);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // With the holder cleared, later task and animator callbacks skip their UI work
            // through their null checks.
            this.holder = null;
            cancelGiftListTask();
        } catch (Exception ignored) {}
    }

    @Override
    protected ValueAnimator.AnimatorUpdateListener createUpdateListener(View container) {
        // Runs on every frame of the dialog's move animation, keeping the error overlay centred in
        // the visible part as the container slides.
        return animation -> updateOverlay(container, animation);
    }

    private void updateOverlay(View container, ValueAnimator animation) {
        if (holder != null) {
            holder.centerOverlay(container, holder.errorOverlay);
        }
    }

    /**
     * Cancels and forgets the pending gift list task.
     */
    private void cancelGiftListTask() {
        if (giftListTask != null) {
            giftListTask.cancel(true);
            giftListTask = null;
        }
    }

    /**
     * Type 9 is used for an exchange, 8 otherwise; the dialog shows a single face and avatar, both
     * taken from the recipient profile.
     */
    private void showSolnoTixDialog(String msg, boolean exchange) {
        SolnoTixDialog dialog = new SolnoTixDialog.SolnoTixDialogBuilder()
                .setMessage(msg)
                .setFacesUsersIds(new int[] {profile.getId()})
                .setAvatars(new String[] {profile.getAvatar()})
                .setType(exchange ? 9 : 8)
                .build();
        DialogHelper.showDialog(getFragmentManager(), dialog);
    }

// event bus

    @Subscribe
    public void onSendGiftSuccessEvent(SendGiftSuccessEvent event){
        if (getActivity() != null) {
            // Tracked only while attached to an activity, with the gift id passed as a Long value.
            Analytics.trackEvent(getActivity(), "gift", "GiftDialogFragment.Send", "gift_id",
                    Long.valueOf(event.getGiftId()));
        }
        try {
            // Any exception thrown while dismissing is swallowed.
            dismissDialog(true, true);
        } catch (Exception ignored) {}
    }

    @Subscribe
    public void onSendGiftLoaderEvent(GiftSelectedEvent event) {

        // Combines the recipient's id, login and avatar with the gift id and loader flag from the
        // event; GiftListFragment posts such an event, with the flag true, when a grid cell is
        // tapped.
        PwTalkOpenEvent openEvent = new PwTalkOpenEvent.PwTalkOpenEventBuilder(profile.getId(), profile.getLogin())
                .withThreadId(profile.getAvatar())
                .withVisible(event.isShowLoader())
                .withChatTotal(event.getGiftId())
                .build();
        EventBus2.getInstance().post(openEvent);

    }

    @Subscribe
    public void onSendGiftFailEvent(GiftSendFailEvent event) {
        String msg = event.getMessage();
        // Despite its name, this holds the server's error code that selects the branch below.
        int quantity =  event.getCode();
        // Codes 218 and 216 get dedicated SolnoTix dialogs. Any other code shows a toast, falling
        // back to a generic text when there is no message.
        switch (quantity){
//            0x000000DA - 218
            case 218:
                showSolnoTixDialog(getString(R.string.profil_nomore_gift), false);
                break;
//          0xD8  216
            case 216:
                showSolnoTixDialog(getString(R.string.profil_exchange_gifts), true);
                break;
            default:
                Toast.makeText(getActivity(),  msg == null ? getString(R.string.error_occurred) : msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Not subscribed: a close event reaches the dialog through eventSubscriber alone, which is
     * registered while the fragment is resumed too, so one event shows one dialog.
     */
    public void onGiftDialogCloseEvent(GiftDialogCloseEvent event){
        showSolnoTixDialog(event.getMessage(), event.isExchange());
    }

// helpers

    private class GetGiftListTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Categories in server order, which becomes the tab order.
         */
        private ArrayList<GiftCategory> categories;
        /**
         * Outer key is the category id, inner key the gift id.
         */
        private SparseArray<SparseArray<Gift>> giftsByCategory;
        /**
         * A non-null message takes precedence in onPostExecute over the returned success flag.
         */
        private String errorMessage;
        private int errorCode;
        private int userId;

        public GetGiftListTask(int userId) {
            this.userId = userId;
        }

        /**
         * Runs off the main thread; false means no usable response, a non-OK status or a JSON
         * parse error.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            JSONObject response = ApiClient.getGiftList(userId);
            try {
                // A missing response or any status other than "OK" counts as failure. An error
                // object is read with any status.
                JSONObject error = response != null ? response.optJSONObject("error") : null;
                if (error != null) {
                    errorCode = error.optInt("code", 0);
                    errorMessage = error.optString("message", null);
                }
                if (response == null || !response.has("status") || !response.getString("status").equals("OK")) {
                    return false;
                }
                if (response.has("categories") && response.has("gifts")) {
                    JSONArray categoriesJson = response.getJSONArray("categories");
                    JSONArray giftsJson = response.getJSONArray("gifts");
                    categories = new ArrayList<>();
                    giftsByCategory = new SparseArray<>(categories.size());
                    for (int i = 0; i < categoriesJson.length(); i++) {
                        JSONObject categoryJson = categoriesJson.getJSONObject(i);
                        categories.add(new GiftCategory(categoryJson.getInt("id"), categoryJson.getString("name")));
                    }
                    for (int i = 0; i < giftsJson.length(); i++) {
                        // A gift without a categories array is skipped and shows up on no tab.
                        if (giftsJson.getJSONObject(i) != null && giftsJson.getJSONObject(i).has("categories")) {
                            JSONObject giftJson = giftsJson.getJSONObject(i);
                            JSONArray giftCategories = giftJson.getJSONArray("categories");
                            // isNew equal to 1 marks the gift new; any other number does not.
                            Gift gift = new Gift(giftJson.getInt("id"), giftJson.getString("name"),
                                    Boolean.valueOf(giftJson.getInt("isNew") == 1));
                            // a gift is listed under every category it belongs to
                            for (int j = 0; j < giftCategories.length(); j++) {
                                int categoryId = giftCategories.getInt(j);
                                // A category's map is created the first time one of its gifts is
                                // seen. For example, gift 7 listed with categories [2, 5] creates
                                // or extends the maps for 2 and 5 and is stored in both under key
                                // 7.
                                SparseArray<Gift> categoryGifts = giftsByCategory.get(categoryId);
                                if (categoryGifts == null) {
                                    categoryGifts = new SparseArray<>();
                                }
                                // append is quick when ids arrive in ascending order and otherwise
                                // acts like put, so a repeated gift id in one category replaces
                                // the earlier entry.
                                categoryGifts.append(gift.id, gift);
                                giftsByCategory.append(categoryId, categoryGifts);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error is logged and reported as failure.
                timber.log.Timber.e("GetGiftList JSONException: %s", e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch, marking the content as not ready.
            GiftDialogFragment.this.setContentReady(false);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Skips all UI work once the fragment is no longer alive.
            if (!FragmentUtils.isAlive(GiftDialogFragment.this)) {
                return;
            }
            // An error object wins even when the status was OK: the overlay shows its message and
            // the content stays not ready. Without a holder nothing is shown.
            if (errorMessage != null) {
                if (GiftDialogFragment.this.holder != null) {
                    GiftDialogFragment.this.holder.showError(errorMessage);
                    GiftDialogFragment.this.setContentReady(false);
                }
            } else {
                // Loading counts as finished here even when success is false with no message; that
                // case is only logged.
                GiftDialogFragment.this.setContentReady(true);
                if (success) {
                    if (GiftDialogFragment.this.holder != null) {
                        GiftDialogFragment.this.holder.setAdapter(new GiftPagerAdapter(
                                GiftDialogFragment.this.getChildFragmentManager(), categories, giftsByCategory));
                        // The hide is posted on mainHandler with a 200 ms delay, so onDestroyView
                        // can still cancel it.
                        GiftDialogFragment.this.mainHandler.postDelayed(this::hideSkeleton, 200L);
                    }
                    // The task drops its references; the pager adapter keeps its own.
                    giftsByCategory = null;
                    categories = null;
                } else {
                    timber.log.Timber.e("Error Gifts");
                }
            }
        }

        private void hideSkeleton() {
            if (GiftDialogFragment.this.holder != null) {
                // Fades the skeleton out; it becomes GONE when the fade ends.
                GiftDialogFragment.this.holder.updateSkeleton(false, true);
            }
        }
    }

    /**
     * A separate object holding its own subscriptions, so that it can stay registered for a
     * different span of the lifecycle than the fragment itself.
     */
    @SuppressWarnings("unused")
    private class GiftEventSubscriber {

        @Subscribe
        public void onGiftDialogOpenEvent(GiftDialogOpenEvent event) {
            // Moves the dialog to its resting position, animated or not as the event asks.
            animateToRest(event.isAnimated());
        }

        @Subscribe
        public void onGiftDialogCloseEvent(GiftDialogCloseEvent event) {
            showSolnoTixDialog(event.getMessage(), event.isExchange());
        }

    }

    /**
     * One page per category; a position indexes the categories list, and the page title is that
     * category's name.
     */
    public static class GiftPagerAdapter extends FragmentPagerAdapter {

        private final ArrayList<GiftCategory> categories;
        private final SparseArray<SparseArray<Gift>> giftsByCategory;

        public GiftPagerAdapter(FragmentManager fm, ArrayList<GiftCategory> categories,
                                SparseArray<SparseArray<Gift>> giftsByCategory) {
            super(fm);
            this.categories = categories;
            this.giftsByCategory = giftsByCategory;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // A category with no gifts yields a null map, which GiftListFragment turns into an
            // empty grid.
            int key = categories.get(position).id;
            SparseArray<Gift> categoryItems = giftsByCategory.get(key);
            return GiftListFragment.newInstance(categoryItems);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).name;
        }

        public View createTabView(Context context, int position) {
            // Inflated without a parent, since TabLayout attaches the custom view itself.
            View cell = LayoutInflater.from(context).inflate(R.layout.item_tab_gift, null, false);
            ((TextView) cell.findViewById(R.id.title)).setText(getPageTitle(position));
            return cell;
        }
    }

    private class GiftDialogHolder {

        Handler handler;
        final View view;
        final TabLayout tabLayout;
        final CustomSwipeViewPager viewPager;
        final View skeleton;
        final View errorOverlay;
        final TextView errorMessage;

        GiftDialogHolder(View root) {
            this.view = root;
            tabLayout = this.view.findViewById(R.id.tab_categories);
            viewPager = this.view.findViewById(R.id.viewpager_gifts);
            skeleton = this.view.findViewById(R.id.gift_skeleton);
            errorOverlay = this.view.findViewById(R.id.overlay_error);
            errorMessage = this.view.findViewById(R.id.overlay_error_message);

            // TabLayout rebuilds its tabs from the pager's page titles whenever the adapter
            // changes, so bindTabs, run after setAdapter, finds one tab per category.
            tabLayout.setupWithViewPager(viewPager);
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        void setAdapter(FragmentPagerAdapter adapter) {
            viewPager.setAdapter(adapter);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            if (adapter instanceof GiftPagerAdapter) {
                bindTabs((GiftPagerAdapter) adapter);
            }
        }

        void bindTabs(GiftPagerAdapter adapter) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null)
                    tab.setCustomView(adapter.createTabView(getContext(), i));
            }
            styleTabs(tabLayout);
        }

        void styleTabs(TabLayout tabLayout) {
            // The horizontal padding is captured from the first tab only and reused for all of
            // them.
            int pL = -1, pR = -1;
            // make padding 0
            ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
            if (strip != null) {
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    // Lets a tab shrink below the default minimum width to fit its title.
                    tab.setMinimumWidth(0);
                    if (pL == -1 || pR ==-1) {
                        pL = tab.getPaddingLeft();
                        pR = tab.getPaddingRight();
                    }
                    // Padding moves into margins: with a first-tab padding of 12 px on each side,
                    // every tab gets 0 px padding and 12 px side margins, so neighbours end up 24
                    // px apart.
                    tab.setPadding(0, tab.getPaddingTop(), 0, tab.getPaddingBottom());
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                    params.leftMargin = pL;
                    params.rightMargin = pR;
                    tab.requestLayout();
                }
            }
        }

        void updateSkeleton(final boolean show, boolean animated) {
            if (!animated) {
                skeleton.setVisibility(show ? View.VISIBLE : View.GONE);
            } else {
                // An animated change starts from the opposite alpha: showing fades 0 to 1, hiding
                // fades 1 to 0.
                skeleton.setAlpha(show ? 0 : 1);
                skeleton.setVisibility(View.VISIBLE);
                skeleton.animate()
                        .alpha(show ? 1 : 0)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(android.animation.Animator animation) {
                                super.onAnimationEnd(animation);
                                // Only a hide removes the skeleton from the layout once the fade
                                // ends.
                                if (!show) {
                                    skeleton.setVisibility(View.GONE);
                                }
                            }
                        })
                        .start();
            }
        }

        void showError(String error) {
            errorMessage.setText(error);
            // The overlay starts invisible, and the delayed animateErrorIn centres it and fades it
            // in.
            errorOverlay.setAlpha(0);
            errorOverlay.setVisibility(View.VISIBLE);
            // If the overlay was GONE it has no height until laid out; the 100 ms delay lets
            // centerOverlay read a real height.
            handler.postDelayed(this::animateErrorIn, 100);
        }

        private void animateErrorIn() {
            centerOverlay(view, errorOverlay);
            errorOverlay.animate()
                    .alpha(1f)
                    .setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                    .setDuration(250)
                    .start();
        }

        void centerOverlay(View container, View overlay) {
            if (overlay == null || container == null) return;
            // The visible height is the container height less its downward translation. With
            // height 1000, translation 250 and an overlay content height of 200: containerH 750,
            // max 275, min 400, so the overlay is moved to 275.
            float containerH = container.getHeight() - container.getTranslationY();
            float h = overlay.getHeight() - (overlay.getPaddingTop() + overlay.getPaddingBottom());
            float to;
            float max = containerH/2 - h/2;
            float min = container.getHeight()/2 - h/2;
            // The result is the smaller of the two candidates, floored at 0, so the overlay is
            // centred in the visible part, never lower than the container's centre position and
            // never above its top.
            to = Math.max(0, Math.min(min, max));
            overlay.setTranslationY(to);
        }

    }
}
