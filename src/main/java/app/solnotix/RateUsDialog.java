/*
 * Shows a rating prompt and routes the user by score. A rounded rating of 5 opens the store
 * listing, anything lower posts a PwTalkOpenEvent to open a feedback conversation, and closing
 * only records a null rating. onViewCreated binds views and listeners, onStart applies optional
 * title, description and rating arguments, and onClick tracks the result through the EventTracker,
 * saves it and dismisses. The static helpers keep state in the "prefs_rating" preferences and
 * schedule a reminder broadcast through AlarmManager.
 */
package app.solnotix;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import java.util.concurrent.TimeUnit;

import pl.fenrira.core.events.pw.PwTalkOpenEvent;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.ErrorReporter;
import pl.fenrira.core.utils.FeedbackContact;
import pl.fenrira.core.utils.analytics.AnalyticsEvents;
import pl.fenrira.core.utils.analytics.EventTracker;

public class RateUsDialog extends HiltDialogFragmentBase implements View.OnClickListener, View.OnTouchListener {

    /**
     * Millisecond durations: a day is 86,400,000, a week 604,800,000 and an hour 3,600,000.
     */
    public static final long DAY_IN_MILLIS = TimeUnit.HOURS.toMillis(24);
    public static final long WEEK_IN_MILLIS = TimeUnit.DAYS.toMillis(7);
    public static final long HOUR_IN_MILLIS = TimeUnit.HOURS.toMillis(1);

    /**
     * Package-private so RateUsDialogFieldInjector in this package can assign it.
     */
    EventTracker analytics;
    private TextView titleView;
    private TextView descriptionView;
    private RatingBar ratingBar;
    private View closeView;

    /**
     * With checkout true, diff is an offset from now; otherwise it is used as an absolute
     * wall-clock time. E.g. checkout true with diff DAY_IN_MILLIS at time T stores and schedules T
     * + 86,400,000. A null context does nothing.
     */
    public static void postponeRating(Context context, long diff, boolean checkout) {
        if (context == null) return;
        final long checkoutDiff = checkout ? diff + System.currentTimeMillis() : diff;
        final SharedPreferences prefs = context.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("checkout_diff", checkoutDiff);
        editor.apply();
        scheduleRatingReminder(context, checkoutDiff);
    }

    /**
     * Sets already_rated and stores the score; apply() writes asynchronously, so this returns
     * before the write completes.
     */
    public static void saveRating(Context context, float rating) {
        if (context == null) return;
        final SharedPreferences prefs = context.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("already_rated", true);
        editor.putFloat("rating", rating);
        editor.apply();
    }

    private static void scheduleRatingReminder(Context context, long checkoutDiff) {
        if (context == null) return;
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        final Intent intent = new Intent("RATEUS_RECEIVER", null, context, pl.fenrira.core.receivers.RateUsReceiver.class);
        final int version = Build.VERSION.SDK_INT;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the previously scheduled reminder; FLAG_IMMUTABLE satisfies newer Android's requirement
        // to declare mutability.
        final PendingIntent pendingIntent = android.app.PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From Android 12, exact alarms need permission; without it the inexact set() is used,
        // which may fire later, and a SecurityException is only logged.
        if (version >= Build.VERSION_CODES.S) {
            if (am.canScheduleExactAlarms()) {
                am.setExact(AlarmManager.RTC_WAKEUP, checkoutDiff, pendingIntent);
            } else {
                try {
                    am.set(AlarmManager.RTC_WAKEUP, checkoutDiff, pendingIntent);
                } catch (SecurityException e) {
                    ErrorReporter.logException(e);
                }
            }
        } else {
            // Older versions schedule the exact wake-up alarm without a permission check.
            am.setExact(AlarmManager.RTC_WAKEUP, checkoutDiff, pendingIntent);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title bar and clears the decor background so only the inflated layout's own
        // background shows.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.rate_us_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated, so views are bound. Each argument overrides the layout only
        // when its key is present, and the string defaults apply only if the stored value is null.
        if (getArguments() == null) return;
        if (titleView != null && getArguments().containsKey("title"))
            titleView.setText(getArguments().getString("title", getString(StringRes.ratedialog_title)));
        if (descriptionView != null && getArguments().containsKey("description"))
            descriptionView.setText(getArguments().getString("description", getString(StringRes.ratedialog_description)));
        if (ratingBar != null && getArguments().containsKey("rating"))
            ratingBar.setRating(getArguments().getFloat("rating", 4.5f));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move events return false so the RatingBar keeps tracking the finger. The
        // release is consumed and handled as a click, which reads the rating reached so far.
        if (v.getId() == ResourceIds.ratedialog_ratingbar) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    onClick(v);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Tries the market: URI first and falls back to the web listing when no app handles it;
     * returns false only when the fragment has no context.
     */
    private boolean openPlayStore() {
        if (getContext() != null) {
            final String packageName = getContext().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Closing tracks a null rating and never sets already_rated.
        if (v.getId() == ResourceIds.headerClose) {
            AnalyticsEvents.INSTANCE.trackRating(analytics, null);
            dismissAllowingStateLoss();
        } else if (v.getId() == ResourceIds.ratedialog_ratingbar) {
            AnalyticsEvents.INSTANCE.trackRating(analytics, Math.round(ratingBar.getRating()));
            // Math.round rounds half up, so 4.5 becomes 5 and goes to the store, while 4.4 becomes
            // 4 and goes to feedback.
            if (Math.round(ratingBar.getRating()) == 5) {
                // The rating is stored as 5 only when a store intent was started.
                if (openPlayStore()) saveRating(getContext(), 5f);
            } else {
                // Opens a feedback conversation with the contact pair from FeedbackContact at
                // priority 2; the unrounded rating is saved.
                final PwTalkOpenEvent pwTalkOpenEvent = new PwTalkOpenEvent(FeedbackContact.INSTANCE.getContact().first, FeedbackContact.INSTANCE.getContact().second);
                pwTalkOpenEvent.setPriority(2);
                EventBus2.getInstance().post(pwTalkOpenEvent);
                saveRating(getContext(), ratingBar.getRating());
            }
            // dismissAllowingStateLoss does not throw if the host state has already been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(ResourceIds.ratedialog_textview_title);
        descriptionView = view.findViewById(ResourceIds.ratedialog_textview_description);
        ratingBar = view.findViewById(ResourceIds.ratedialog_ratingbar);
        closeView = view.findViewById(ResourceIds.headerClose);
        // The rating bar gets a touch listener rather than a click listener so a dragged value is
        // read on release; both routes end in onClick.
        ratingBar.setOnTouchListener(this);
        closeView.setOnClickListener(this);
    }
}
