/*
 * Shows a dialog in which the user picks a gift for another user, with gifts grouped into category
 * tabs. In onCreate a background task fetches the gift list through ApiClient and parses it into a
 * sparse map keyed by category id. When it finishes, a pager adapter is installed whose pages are
 * grids of gift images. A tap on a grid cell stores the gift id in a static field that the dialog
 * and its page fragments share. Then either the send button posts a GiftSendRequestEvent, or, when
 * menuType is 4, the tap itself posts a GiftSelectedEvent. Replies arrive over the event bus,
 * which is registered in onCreateView and unregistered in onDestroyView, and end in a toast, a
 * follow-up dialog or dismissal.
 */
package pl.fenrira.core.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;
import pl.fenrira.core.R;
import pl.fenrira.core.events.gift.GiftSelectedEvent;
import pl.fenrira.core.events.gift.GiftSendFailEvent;
import pl.fenrira.core.events.gift.GiftSendRequestEvent;
import pl.fenrira.core.events.gift.SendGiftSuccessEvent;
import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.NodeService;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;

public class GiveGiftDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Static so that the static GiftListFragment can read it. onCreateView sets it to true only
     * when menuType is 4, and in that case a grid tap posts GiftSelectedEvent.
     */
    private static boolean sendOnSelect = false;

    /**
     * The selected gift id, shared between the grid click listener (writer) and onClick/sendGift
     * (readers). Zero means nothing is selected. It is reset in onCreateDialog and after each
     * send.
     */
    private static int giftId;

    /**
     * Read from the "login" argument, which newInstance does not put, so with that factory it
     * stays null and onClick relies on userId > 0.
     */
    private String login;
    private int menuType;
    private int userId;

    private GetGiftListTask giftTask;

    private ProgressBar progressBar;
    private PagerTitleStrip pagerTitleStrip;
    private ViewPager giftPager;

    private ProgressDialog progressDialog;

    /**
     * Computed in onStart from the dialog width and handed to each page fragment when getItem
     * creates it.
     */
    private int numCols;
    private int verticalCellSpacing;
    private String avatarUrl;

    @Override
    public int show(FragmentTransaction transaction, String tag){
        int result = 0;
        try {
            result = super.show(transaction, tag);
        }
        catch(Exception ex){
        }
        return result;
    }

    /**
     * Arguments go into a Bundle so that onCreate can read them back, including after the fragment
     * is recreated.
     */
    public static GiveGiftDialog newInstance(int uid, int menuType, String avatarUrl){
        Bundle args = new Bundle();
        args.putInt("userId", uid);
        args.putInt("menuType", menuType);
        args.putString("avatarUrl", avatarUrl);
        GiveGiftDialog dialog = new GiveGiftDialog();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Starts NodeService and then posts the request with the target user, gift and current session
     * id. The handlers below react to SendGiftSuccessEvent and GiftSendFailEvent.
     */
    private void sendGift() {
        Activity activity = getActivity();
        activity.startService(new Intent(activity, NodeService.class));
        User current = Session.getCurrentUser(activity);
        final Bundle args = new Bundle();

        args.putInt("userId", userId);
        args.putString("login", login);
        args.putInt("giftId", giftId);
        args.putString("sessionId", current.sid);

        EventBus2.getInstance().post(new GiftSendRequestEvent(args));
        // Clearing the selection makes further taps on the button do nothing, since onClick
        // requires giftId != 0, until another gift is picked.
        giftId = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle args) {
        // The static selection outlives dialog instances, so each new dialog starts with none.
        giftId = 0;
        Dialog dialog = super.onCreateDialog(args);
        Window window = dialog.getWindow();
        // requestFeature must be called before the window gets its content, which DialogFragment
        // adds after this method returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            userId = args.getInt("userId");
            login = args.getString("login");
            avatarUrl = args.getString("avatarUrl");
            menuType = args.getInt("menuType");
        }

        // The fetch starts before any view exists. onPostExecute installs the adapter only if
        // giftPager is set and the fragment is added at that time.
        giftTask = new GetGiftListTask(userId);
        giftTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // menuType 4 selects the alternate layout and the send-on-select mode. Every other value
        // uses the layout with the send button.
        int resId = (menuType == 4) ? R.layout.give_gift_dialog_pw : R.layout.give_gift_dialog;
        View rootView = inflater.inflate(resId, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.giftProgressBar);
        giftPager = (ViewPager) rootView.findViewById(R.id.giftPager);
        giftPager.setOffscreenPageLimit(1);
        pagerTitleStrip = (PagerTitleStrip) rootView.findViewById(R.id.giftPagerTitleStrip);

        if (menuType != 4) {
            rootView.findViewById(R.id.giveGiftBtn).setOnClickListener(this);
            sendOnSelect = false;
        } else {
            sendOnSelect = true;
        }

        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers run only
        // while the view exists.
        EventBus2.getInstance().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus2.getInstance().unregister(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Example: a 1080 px wide display at 480 dpi gives width 1026. dpToPx gives 24 for 8dp and
        // 192 for 64dp, so numCols = (1026 - 24) / (192 + 24) = 1002 / 216 = 4 by integer
        // division.
        int width = (int) ((float) size.x * 0.95F);
        int height = (int) ((float) size.y * 0.9F);
        numCols = (width - dpToPx(getActivity(), 8)) / (dpToPx(getActivity(), 64) + dpToPx(getActivity(), 8));
        window.setLayout(width, height);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Acts only once a gift has been picked, and only if there is a target: a positive userId
        // or a login.
        if (R.id.giveGiftBtn == id && giftId != 0) {
            if (userId > 0 || login != null) {
                // This progress dialog is dismissed by the success or failure event handler.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();

                sendGift();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            if (giftPager != null) {
                giftPager = null;
            }
        } catch (IllegalStateException ex) {
            //ignore
        }
        pagerTitleStrip = null;

        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the list result is
        // not applied to a dismissed dialog.
        if (giftTask != null && giftTask.getStatus() == GetGiftListTask.Status.RUNNING) {
            giftTask.cancel(true);
            giftTask = null;
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reveals the error overlay with the message and turns the send button into a Cancel button.
     * That button uses dismissAllowingStateLoss, so it can still close the dialog after state has
     * been saved.
     */
    private void showError(int errorCode, String errorMessage) {
        if (!FragmentUtils.isAttached(this)) return;

        View view = getView();
        if (view != null) {
            View errorContainer = view.findViewById(R.id.gift_overlay_error_dialog);
            TextView tv = (TextView) errorContainer.findViewById(R.id.description);
            tv.setText(errorMessage);
            errorContainer.setVisibility(View.VISIBLE);
            Button button = (Button) view.findViewById(R.id.giveGiftBtn);
            if (button != null) {
                button.setText(getString(R.string.cancel));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FragmentUtils.isAttached(GiveGiftDialog.this)) return;

                        dismissAllowingStateLoss();
                    }
                });
            }
        }
    }

    private class GiftCategory2 {
        public final int id;
        public final String name;

        @SuppressLint("DefaultLocale")
        public GiftCategory2(int id, String name) {
            this.id = id;
            // Locale.US keeps the uppercasing of tab titles independent of the device locale.
            this.name = name != null ? name.toUpperCase(Locale.US) : null;
        }
    }

    public static class Gift2 {
        public final int id;

        public Gift2(int id, String csName, Boolean isNew) {
            this.id = id;
        }

        /**
         * Appends the id and ".png" to a fixed base path; for example, id 12 gives a URL ending in
         * "/96/12.png".
         */
        public String getImageUrl() {
            return "https://media.example/img/p/prezenty/96/" + Integer.toString(id) + ".png";
        }
    }

    /**
     * One page per category, in server order. FragmentPagerAdapter calls getItem only when it
     * needs a page that it has not created yet.
     */
    private class GiftPagerAdapter extends FragmentPagerAdapter {

        private final ArrayList<GiftCategory2> categories;
        private final SparseArray<SparseArray<Gift2>> giftsByCategory;

        public GiftPagerAdapter(FragmentManager fm, ArrayList<GiftCategory2> categories, SparseArray<SparseArray<Gift2>> giftsByCategory) {
            super(fm);
            this.categories = categories;
            this.giftsByCategory = giftsByCategory;
        }

        @Override
        public Fragment getItem(int position) {
            // A category with no gifts returns null here, and the grid adapter counts a null map
            // as empty.
            Fragment gifts = GiftListFragment.newInstance(
                    giftsByCategory.get(categories.get(position).id),
                    numCols,
                    verticalCellSpacing
            );

            return gifts;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).name;
        }
    }

    // Converts dp to pixels; falls back to low density when the density is unknown.
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi > 0 ? displayMetrics.densityDpi : DisplayMetrics.DENSITY_LOW;
        // Example: at 480 dpi, 64dp becomes 64 * 480 / 160 = 192 px and 8dp becomes 24 px. An
        // unknown density falls back to DENSITY_LOW (120).
        return Math.round(dp * densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The gifts are handed over through a field, while numCols travels in the arguments Bundle.
     */
    public static class GiftListFragment extends Fragment {

        private GridView gridView;
        private SparseArray<Gift2> gifts;

        public static GiftListFragment newInstance(SparseArray<Gift2> gifts, int numCols, int verticalCellSpacing) {
            Bundle args = new Bundle();

            args.putInt("numCols", numCols);
            args.putInt("verticalCellSpacing", verticalCellSpacing);
            GiftListFragment fragment = new GiftListFragment();
            fragment.gifts = gifts;
            fragment.setArguments(args);

            return fragment;
        }

        private class GiftGridAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return gifts == null ? 0 : gifts.size();
            }

            @Override
            public Object getItem(int position) {
                return getGiftAt(position);
            }

            public Gift2 getGiftAt(int position) {
                // SparseArray keeps its keys, the gift ids, sorted, so grid positions follow
                // ascending gift id rather than server order.
                return gifts.get(gifts.keyAt(position));
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the item id, because the adapter has no stable ids.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                Gift2 gift = getGiftAt(position);
                // A new 64dp square ImageView is created only when no recycled view is given.
                // Either way the loader binds the current gift's image to the view.
                if (view == null) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setLayoutParams(new AbsListView.LayoutParams(dpToPx(getActivity(), 64), dpToPx(getActivity(), 64)));
                    view = imageView;
                }

                PhotosLoader.getInstance().loadUrl(gift.getImageUrl(), (ImageView) view);

                return view;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int cellSpace = dpToPx(getActivity(), 8);
            // Four columns when the fragment has no arguments.
            int numCols = getArguments() != null
                ? getArguments().getInt("numCols")
                : 4
            ;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView = new GridView(getActivity());
            gridView.setGravity(Gravity.CENTER);
            gridView.setBackgroundColor(Color.parseColor("#f2f3f4"));
            gridView.setNumColumns(numCols);
            gridView.setVerticalSpacing(cellSpace);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setClipToPadding(false);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setPadding(cellSpace, cellSpace, cellSpace, cellSpace);
            gridView.setDrawSelectorOnTop(false);
            gridView.setLayoutParams(params);
            gridView.setSelector(R.drawable.gift_selector);
            gridView.setAdapter(new GiftGridAdapter());
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against clicks arriving after onDestroyView has cleared the grid.
                    if (gridView == null || gridView.getAdapter() == null) return;

                    Gift2 gift = (Gift2) gridView.getAdapter().getItem(position);

                    if (gift == null) return;
                    // Writes the shared selection that the dialog's onClick reads when the send
                    // button is pressed.
                    GiveGiftDialog.giftId = gift.id;

                    if (sendOnSelect) {
                        // In menuType 4 mode the selection itself triggers sending. The dialog's
                        // own handler for this event dismisses it.
                        EventBus2.getInstance().post(new GiftSelectedEvent(gift.id));
                    }
                }
            });

            return gridView;
        }

        @Override
        public void onDestroyView() {
            if (gridView != null) {
                // Detaching the adapter and dropping the reference makes late clicks hit the null
                // check in onItemClick.
                gridView.setAdapter(null);
                gridView = null;
            }
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            gifts = null;
            super.onDestroy();
        }

    }

    @Subscribe
    public void onSendGiftSuccessEvent(SendGiftSuccessEvent e) {
        Activity activity = getActivity();
        // Analytics is skipped when the fragment is detached. The toast is inside the try because
        // getString throws IllegalStateException when the fragment is not attached.
        if (activity != null)
            Analytics.trackEvent(activity, "gift", "add", "gift_id", Long.valueOf(e.getGiftId()));
        try {
            dismiss();
            Toast.makeText(getActivity(), getString(R.string.profil_gift_sent), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
        }

        // The progress dialog is closed after a successful send, and failures during dismissal are
        // ignored.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception ex) {
            }
        }
    }

    @Subscribe
    public void onSendGiftLoaderEvent(GiftSelectedEvent e) {
        // Posted by a grid tap in send-on-select mode, so picking a gift closes the dialog.
        dismiss();
    }

    private void showSolnoTixDialog(String message, boolean rosa) {
        // rosa chooses between the values 9 and 8 passed to SolnoTixDialog. The dialog is attached
        // to the child fragment manager.
        SolnoTixDialog dlg = SolnoTixDialog.newInstance(message, null, rosa ? 9 : 8, avatarUrl);
        dlg.show(getChildFragmentManager(), "SOLNOTIX_DIALOG");
    }

    @Subscribe
    public void onSendGiftFailEvent(GiftSendFailEvent e) {
        int errorCode = e.getCode();
        String errorMessage = e.getMessage();
        // Codes 216 and 218 open the follow-up dialog with their own messages. Any other code
        // shows a long toast with the server message, or a generic error text if there is none.
        switch (errorCode) {
            case 216:
                showSolnoTixDialog(getString(R.string.profil_exchange_gifts), true);
                break;
            case 218:
                showSolnoTixDialog(getString(R.string.profil_nomore_gift), false);
                break;
            default:
                Toast.makeText(getActivity(), errorMessage != null ? errorMessage : getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
        }

        // Runs for every error code, so the progress dialog never outlives the failed request.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Fields set in doInBackground are read in onPostExecute. AsyncTask makes those writes visible
     * on the main thread.
     */
    private class GetGiftListTask extends AsyncTask<Void, Void, Boolean> {
        private String errorMessage;
        private int errorCode;

        private ArrayList<GiftCategory2> categories;
        private SparseArray<SparseArray<Gift2>> giftsByCategory;
        private int userId;

        public GetGiftListTask(int userId) {
            this.userId = userId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONObject json = ApiClient.getGiftList(userId);

            try {
                // A response with status "OK" may still carry an error object. Its code and
                // message are stored for showError while the gift data is parsed anyway.
                if (json != null && json.has("status") && json.getString("status").equals("OK")) {
                    if (json.has("error")) {
                        JSONObject error = json.optJSONObject("error");
                        if (error != null) {
                            errorCode = error.optInt("code", 0);
                            errorMessage = error.optString("message", null);
                        }
                    }

                    if (json.has("categories") && json.has("gifts")) {
                        final JSONArray jsonCategories = json.getJSONArray("categories");
                        final JSONArray jsonGifts = json.getJSONArray("gifts");

                        categories = new ArrayList<>();
                        giftsByCategory = new SparseArray<>(categories.size());

                        for (int i = 0; i < jsonCategories.length(); i++) {
                            final JSONObject jsonCategory = jsonCategories.getJSONObject(i);
                            categories.add(new GiftCategory2(
                                    jsonCategory.getInt("id"),
                                    jsonCategory.getString("name")
                            ));
                        }

                        for (int i = 0; i < jsonGifts.length(); i++) {
                            // Gifts without a categories array are skipped and appear on no page.
                            if (jsonGifts.getJSONObject(i) == null) continue;

                            if (!jsonGifts.getJSONObject(i).has("categories")) continue;

                            final JSONObject jsonGift = jsonGifts.getJSONObject(i);
                            final JSONArray jsonGiftCategories = jsonGift.getJSONArray("categories");
                            final Gift2 giftInstance = new Gift2(
                                    jsonGift.getInt("id"),
                                    jsonGift.getString("name"),
                                    jsonGift.getInt("isNew") == 1
                            );

                            for (int j = 0; j < jsonGiftCategories.length(); j++) {
                                final int catId = jsonGiftCategories.getInt(j);
                                // Example: gift 7 listed in categories [2, 5] is added to both
                                // maps. append replaces an entry whose key already exists, so a
                                // repeated gift id keeps only the last parsed instance.
                                SparseArray<Gift2> catGifts = giftsByCategory.get(catId);
                                if (catGifts == null) {
                                    catGifts = new SparseArray<>();
                                }
                                catGifts.append(giftInstance.id, giftInstance);
                                giftsByCategory.append(catId, catGifts);
                            }
                        }
                    }
                } else {
                    // A null or non-OK response yields FALSE, and any error object's code and
                    // message are still read for showError.
                    JSONObject error = json != null ? json.optJSONObject("error") : null;
                    if (error != null) {
                        errorCode = error.optInt("code", 0);
                        errorMessage = error.optString("message", null);
                    }
                    return Boolean.FALSE;
                }
            } catch (JSONException e) {
                // A missing or mistyped required field in any category or gift aborts the whole
                // parse with FALSE, so no tabs are shown.
                Timber.e("GetGiftList JSONException: %s", e.getMessage());
                return Boolean.FALSE;
            }

            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);

            // The spinner is hidden whatever the outcome.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (status && categories != null && giftsByCategory != null && giftPager != null && getActivity() != null) {
                // isAdded is checked because getChildFragmentManager requires an attached
                // fragment. The task's references are cleared once the adapter owns the data.
                if (isAdded()) {
                    giftPager.setAdapter(new GiftPagerAdapter(getChildFragmentManager(), categories, giftsByCategory));
                    if (pagerTitleStrip != null) {
                        pagerTitleStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
                    }
                    categories = null;
                    giftsByCategory = null;
                }
            }

            // An error is shown even after a successful load if the response contained one, so the
            // overlay can appear over a filled pager.
            if (errorMessage != null || errorCode != 0) {
                showError(errorCode, errorMessage);
            }
        }
    }

}
