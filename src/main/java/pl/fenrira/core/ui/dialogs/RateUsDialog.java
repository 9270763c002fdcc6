/*
 * Asks the user to rate the app with a star bar and keeps a weekly reminder schedule in the
 * "prefs_rating" preferences. showIfDue decides whether to show the dialog from the stored due
 * time and the already_rated flag. scheduleReminder stores the next due time and sets a matching
 * alarm. When the finger lifts from the bar, a rounded rating of 5 opens the Play Store listing
 * and other ratings post a PwTalkOpenEvent for a support account. Both paths can call markAsRated,
 * which stops further prompts.
 */
package pl.fenrira.core.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.pw.PwTalkOpenEvent;
import pl.fenrira.core.ui.fragments.TalkFragment;
import pl.fenrira.core.utils.EventBus2;

public class RateUsDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

    public static final long ONE_HOUR_MS = TimeUnit.HOURS.toMillis(1);
    /**
     * 24 hours is 86,400,000 ms; the week below is 604,800,000 ms.
     */
    public static final long ONE_DAY_MS = TimeUnit.HOURS.toMillis(24);
    public static final long ONE_WEEK_MS = TimeUnit.DAYS.toMillis(7);

    private TextView titleView;
    private TextView descriptionView;
    private RatingBar ratingBar;
    private View closeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.rate_us_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        titleView = view.findViewById(AppResources.IdRes.ratedialog_textview_title);
        descriptionView = view.findViewById(AppResources.IdRes.ratedialog_textview_description);
        ratingBar = view.findViewById(AppResources.IdRes.ratedialog_ratingbar);
        closeView = view.findViewById(AppResources.IdRes.headerClose);

        ratingBar.setOnTouchListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);


        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getWindow can return null, so the transparent background is only set when a window
        // exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // withDefaults stores null title and description, so the keys are present. getString with
        // a default returns that default for a null value, which puts the ratedialog_title and
        // ratedialog_description strings on screen.
        if (getArguments() != null) {
            if (titleView != null && getArguments().containsKey("title")) {
                titleView.setText(getArguments().getString("title", getString(AppResources.StringRes.ratedialog_title)));
            }

            if (descriptionView != null && getArguments().containsKey("description")) {
                descriptionView.setText(getArguments().getString("description", getString(AppResources.StringRes.ratedialog_description)));
            }

            if (ratingBar != null && getArguments().containsKey("rating")) {
                ratingBar.setRating(getArguments().getFloat("rating", 4.5f));
            }
        }
    }

    public static RateUsDialog newInstance(String title, String description, float rating) {

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putFloat("rating", rating);

        RateUsDialog fragment = new RateUsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static RateUsDialog newInstanceWithRandomRating(String title, String description) {
        // Math.random is in [0, 1), so the preset rating falls in [3.5, 4.5); for example, 0.3
        // gives 3.8.
        return RateUsDialog.newInstance(title, description, (float) Math.random() * 1.0f + 3.5f);
    }

    public static RateUsDialog withDefaults() {
        return RateUsDialog.newInstanceWithRandomRating(null, null);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == AppResources.IdRes.headerClose) {
            dismissAllowingStateLoss();
        } else if (view.getId() == AppResources.IdRes.ratedialog_ratingbar) {
            Context context = getContext();

            // 5 stars open the Play Store to leave a review,
            // lower ratings open a private talk instead

            if (Math.round(ratingBar.getRating()) == 5) {//open os play store for this app
                // The rating is stored only when openPlayStore had a context to start the activity
                // from.
                if (openPlayStore()) {
                    RateUsDialog.markAsRated(context, 5);
                }
            } else {
                PwTalkOpenEvent talkOpenEvent = new PwTalkOpenEvent(TalkFragment.SupportAccounts.supportAccount.first, TalkFragment.SupportAccounts.supportAccount.second);
                talkOpenEvent.setPosition(2);
                EventBus2.getInstance().post(talkOpenEvent);

                // Lower ratings are stored unrounded, as the bar reports them, and also mark the
                // app as rated.
                RateUsDialog.markAsRated(context, ratingBar.getRating());
            }

            // Both paths close the dialog once the rating has been handled.
            dismissAllowingStateLoss();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Earlier touch events return false, so the RatingBar handles them and updates its rating;
        // ACTION_UP is consumed and routed to onClick, which reads that rating.
        if (view.getId() == AppResources.IdRes.ratedialog_ratingbar && event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.onClick(view);
            return true;
        }

        return false;
    }

    private boolean openPlayStore() {
        Context context = getContext();
        if (context != null) {
            String packageName = context.getPackageName();
            try {
                // The market: scheme opens the store app; if no activity handles it, the web
                // listing is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            // Returns true once an activity was started and false only when the fragment has no
            // context.
            return true;
        }
        return false;
    }

    public static void showIfDue(@Nullable final FragmentManager fm, @Nullable final Context context) {
        if (fm == null || context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE);

        // Once marked as rated, the dialog is never shown from here again.
        if (prefs.getBoolean("already_rated", false)) {
            return;
        }

        long when = prefs.getLong("checkout_diff", 0L);

        // A due time of 0 means none was stored yet, so the first call only schedules one a week
        // ahead and shows nothing.
        if (when == 0L) {//reschedule
            RateUsDialog.scheduleReminder(context, ONE_WEEK_MS, true);
        } else {
            //show if due
            long current = System.currentTimeMillis();

            if (current >= when) {
                // Rescheduled before showing, so the next prompt is due a week after this one
                // unless markAsRated stops it.
                RateUsDialog.scheduleReminder(context, ONE_WEEK_MS, true);

                withDefaults().show(fm, "RateUsDialog");
            }
        }
    }

    public static void scheduleReminder(@Nullable Context context, long howLong, boolean relativeToNow) {
        if (context == null) {
            return;
        }

        // relativeToNow adds the current wall-clock time, so with now at T and howLong ONE_WEEK_MS
        // the stored time is T + 604,800,000; with false, howLong is used as an absolute time.
        long when = howLong + (relativeToNow ? System.currentTimeMillis() : 0L);

        SharedPreferences.Editor editor = context.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE).edit();
        editor.putLong("checkout_diff", when);
        editor.apply();

        scheduleAlarm(context, when);
    }

    private static void scheduleAlarm(@Nullable Context context, long when) {
        if (context == null) {
            return;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (am != null) {
            Intent intent = new Intent("RATEUS_RECEIVER");
            // The same action and request code 0 give the same PendingIntent each time, so
            // FLAG_UPDATE_CURRENT reuses it and a new alarm replaces the earlier one.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // setExact is used from API 19 on; RTC_WAKEUP uses the same wall clock as
            // System.currentTimeMillis and wakes the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, when, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, when, pi);
            }
        }
    }

    public static void markAsRated(@Nullable Context context, float rating) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE).edit();
        // already_rated makes showIfDue return early from now on; the rating is saved alongside
        // it.
        editor.putBoolean("already_rated", true);
        editor.putFloat("rating", rating);
        editor.apply();
    }
}
