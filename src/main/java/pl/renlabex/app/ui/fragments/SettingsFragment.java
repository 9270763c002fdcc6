/*
 * Shows and saves the user's settings: the match filter (gender spinner, age range bar, region
 * multi-spinner), a language spinner, four check boxes, the login, the app version, and logout and
 * verify actions. onCreateView wires the widgets, then restoreSettings loads stored values from
 * the default SharedPreferences and the current Session user. Each filter change writes its
 * preference, updates the Session Filter and calls refreshFilter, which clears the magnes counter
 * and proposals, requests syncs and sends the filter to the server in a FilterSet task. The fields
 * ageStart and ageEnd are shared by the seek bar listeners, refreshFilter and updateAgeLabels.
 */
package pl.renlabex.app.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import logging.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pl.renlabex.app.R;
import pl.renlabex.app.utils.MultiSpinner;
import pl.fenrira.core.events.LogoutEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.MagnesProposals;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.NodeService;
import pl.fenrira.core.sync.responses.SettingsResponse;
import pl.fenrira.core.ui.VerifyActivity;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.DatabaseHelper;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.LocaleHelper;
import pl.fenrira.core.utils.preferences.RangeSeekBar;
import pl.fenrira.core.utils.FragmentUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the click listener for the logout and verify buttons, the item listener
 * for the gender spinner and the checked listener for all four check boxes; the language spinner
 * and the age bar get their own anonymous listeners.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private RangeSeekBar<Integer> ageRangeSeekBar;
    private TextView ageStartView;
    private TextView ageEndView;
    private Spinner genderSpinner;
    private Spinner languageSpinner;
    private CheckBox highPhotosQualityCheckBox;
    private CheckBox notificationsCheckBox;
    private CheckBox simplifiedViewCheckBox;
    private CheckBox locationCheckBox;
    private AlertDialog logoutDialog;

    /**
     * Records which thumb moved last: 0 before any move, 1 for the minimum thumb, 2 for the
     * maximum thumb. It keeps its old value when a move changes both ends or neither.
     */
    private int ageChangeSide = 0;
    /**
     * Holds the last started FilterSet so refreshFilter can cancel it if it is still running when
     * a newer filter is sent.
     */
    private FilterSet filterSetTask;

    /**
     * Current age bounds, written by the range bar listener and by setupAgeRange from the
     * "filterAge" preference, and read when the filter is sent and when the labels are drawn.
     */
    private int ageStart;
    private int ageEnd;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);

        genderSpinner = (Spinner) view.findViewById(R.id.spinnerGender);
        List<String> genderList = Arrays.asList(getResources().getStringArray(R.array.settingsGenders));
        ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(getActivity(), R.layout.multispinner_item, genderList);
        genderSpinner.setAdapter(adapterGender);

        languageSpinner = (Spinner) view.findViewById(R.id.spinnerLanguage);
        List<String> languagesList = Arrays.asList(getResources().getStringArray(R.array.locales));
        ArrayAdapter<String> adapterLanguage = new ArrayAdapter<String>(getActivity(), R.layout.multispinner_item, languagesList);
        languageSpinner.setAdapter(adapterLanguage);

        highPhotosQualityCheckBox = (CheckBox) view.findViewById(R.id.checkBoxHighPhotosQuality);
        notificationsCheckBox = (CheckBox) view.findViewById(R.id.checkBoxNotifications);
        simplifiedViewCheckBox = (CheckBox) view.findViewById(R.id.checkBoxSimplifiedView);
        locationCheckBox = (CheckBox) view.findViewById(R.id.checkBoxLocation);

        // All listeners are attached before restoreSettings runs, so the setSelection and
        // setChecked calls made while restoring also reach these listeners.
        genderSpinner.setOnItemSelectedListener(this);
        highPhotosQualityCheckBox.setOnCheckedChangeListener(this);
        notificationsCheckBox.setOnCheckedChangeListener(this);
        simplifiedViewCheckBox.setOnCheckedChangeListener(this);
        locationCheckBox.setOnCheckedChangeListener(this);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       final int position, long id) {
                // The names and the values come from two parallel arrays, locales and
                // localesValues, so the same position indexes both.
                Context context = parent.getContext();
                Locale currentLocale = LocaleHelper.Companion.getLocale(context);
                List<String> languagesList = Arrays.asList(context.getResources().getStringArray(R.array.locales));
                String newLocale = Arrays.asList(context.getResources().getStringArray(R.array.localesValues)).get(position);

                // Returns early when the chosen value matches the current locale string. This
                // matters because the listener also fires when restoreSettings selects the current
                // language; without the check that selection would restart the service and
                // recreate the activity.
                if (currentLocale != null && currentLocale.toString().equals(newLocale)) {
                    return;
                }

                // The locale is saved for later launches, applied now, and NodeService is
                // restarted so it also runs under the new locale.
                Locale locale = LocaleHelper.Companion.resolveLocale(new Locale(newLocale));
                LocaleHelper.Companion.saveLocale(context, locale);
                LocaleHelper.Companion.applyLocale(locale);
                FragmentUtils.restartService(NodeService.class);

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), languagesList.get(position),
                            Toast.LENGTH_LONG).show();
                    // Recreating the activity rebuilds this fragment, so all labels are inflated
                    // again in the new language.
                    getActivity().recreate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ageStartView = (TextView) view.findViewById(R.id.textViewAgeStart);
        ageEndView = (TextView) view.findViewById(R.id.textViewAgeEnd);

        ViewGroup container_seekbar = (ViewGroup) view.findViewById(R.id.seekBarAgeFrame);
        // The seek bar is built in code and added to this frame, because setupAgeRange needs the
        // Activity and the stored age range to create it.
        setupAgeRange(container_seekbar);
        setupRegionSpinner(view);
        restoreSettings();
        applyCheckBoxStyle();
        TextView vSettingsLogin = (TextView) view.findViewById(R.id.settingsLogin);

        // Session.getCurrentUser is dereferenced here without a check, so this screen expects a
        // logged-in user.
        vSettingsLogin.setText(Session.getCurrentUser(getActivity()).login);

        view.findViewById(R.id.settingsLogoutButton).setOnClickListener(this);

        // Show app version name, marked as DEV when not installed from a store
        TextView vSettingsAppVersion = (TextView) view.findViewById(R.id.settingsAppVersion);
        PackageManager manager = getActivity().getPackageManager();
        if (manager != null) {
            String appVersion;
            try {
                PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                // The version is appended to the label's existing text; if the package cannot be
                // found, "1.0.0" is used instead.
                appVersion = vSettingsAppVersion.getText() + " " + info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = vSettingsAppVersion.getText() + " 1.0.0";
            }
            if (!isInstalledFromStore())
                appVersion += " DEV";
            vSettingsAppVersion.setText(appVersion);
        }

        // Set correct click listener for settings rows
        LinearLayout llSettingsSimplifiedViewRow = (LinearLayout) view.findViewById(R.id.settingsSimplifiedViewRow);
        // Each row forwards its tap to the check box's performClick, which toggles it and then
        // runs onCheckedChanged, so a row tap and a box tap take the same path.
        llSettingsSimplifiedViewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simplifiedViewCheckBox.performClick();
            }
        });

        LinearLayout llSettingsLocationRow = (LinearLayout) view.findViewById(R.id.settingsLocationRow);
        llSettingsLocationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationCheckBox.performClick();
            }
        });

        LinearLayout llSettingsNotificationsRow = (LinearLayout) view.findViewById(R.id.settingsNotificationsRow);
        llSettingsNotificationsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationsCheckBox.performClick();
            }
        });

        LinearLayout llSettingsHighPhotosQualityRow = (LinearLayout) view.findViewById(R.id.settingsHighPhotosQualityRow);
        llSettingsHighPhotosQualityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highPhotosQualityCheckBox.performClick();
            }
        });

        User user = Session.getCurrentUser(getContext());
        // hide verification category for missing or already verified users
        if (user == null || (user.status & 0x100) == 256) {
            view.findViewById(R.id.settingsVerifyCategory).setVisibility(View.GONE);
        } else {
            // The click listener is attached only when the verify category stays visible.
            View verifyBtn = view.findViewById(R.id.settingsVerifyButton);
            verifyBtn.setOnClickListener(this);
        }

        return view;
    }

    /**
     * Checks whether the app has a non-empty installer package, to show a separate version label otherwise
     *
     * @return true if the installer package name is known and not empty
     */
    private Boolean isInstalledFromStore() {
        // When no installer is recorded, getInstallerPackageName returns null; the equals call
        // then throws, the catch swallows it and the method returns false, just as for an empty
        // name.
        try {
            return !getActivity().getPackageManager().getInstallerPackageName(getActivity().getPackageName()).equals("");
        } catch (Throwable ignored) {
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed and the reference dropped while pausing so its window does not
        // outlive the activity; any error from dismissing is ignored.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            try {
                logoutDialog.dismiss();
                logoutDialog = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Apply holo light checkbox style
     */
    private void applyCheckBoxStyle() {
        // The holo light check box drawable is looked up by name in the platform's own resources,
        // and the same id is given to all four boxes.
        int resId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        highPhotosQualityCheckBox.setButtonDrawable(resId);
        notificationsCheckBox.setButtonDrawable(resId);
        simplifiedViewCheckBox.setButtonDrawable(resId);
        locationCheckBox.setButtonDrawable(resId);
    }

    private void restoreSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Restore gender - By default show both
        final String genderSetting = prefs.getString("filterGenders", "all");
        // The tag tells onItemSelected to skip the callback that this restoring setSelection
        // triggers, so restoring does not send the filter to the server again.
        genderSpinner.setTag("filter unchanged");
        switch (genderSetting) {
            case "all":
                genderSpinner.setSelection(0);
                break;
            case "female":
                genderSpinner.setSelection(1);
                break;
            // Any stored value other than "all" or "female", including "male", selects position 2.
            default:
                genderSpinner.setSelection(2);
                break;
        }
        // Notifications and the simplified chat view both default to on when nothing has been
        // stored yet.
        notificationsCheckBox.setChecked(prefs.getBoolean("notificationEnable", true));
        simplifiedViewCheckBox.setChecked(prefs.getBoolean("chatSimpleView", true));

        // The location box is only ever checked here, when bit 0x40 (64) of the user's setup field
        // is set; otherwise it keeps its layout state.
        if ((Session.getCurrentUser(getActivity()).setup & 0x40) == 64)
            locationCheckBox.setChecked(true);

        Locale currentLocale = LocaleHelper.Companion.getLocale(getActivity());
        if (currentLocale != null) {
            Logger.log("Locale: %s", currentLocale.toString());
            String[] locales = getResources().getStringArray(R.array.localesValues);
            // Picks the first entry whose language contains the current locale's language. For
            // example, a current locale of pl_PL matches the first value whose language is "pl".
            for (int i = 0; i < locales.length; i++) {
                Locale a = new Locale(locales[i]);
                if (a.getLanguage().contains(currentLocale.getLanguage())) {
                    languageSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isActive) {
        // Only the notifications and simplified view boxes are stored locally. Location goes to
        // the server, and the high photo quality box has no case, so nothing is put for it.
        final int id = button.getId();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor editor = prefs.edit();
        switch (id) {
            case R.id.checkBoxNotifications:
                editor.putBoolean("notificationEnable", isActive);
                break;
            case R.id.checkBoxSimplifiedView:
                editor.putBoolean("chatSimpleView", isActive);
                break;
            case R.id.checkBoxLocation:
                // Location is sent as 1 or 0, and the server's reply, not the local box state,
                // becomes the user's setup value.
                Call<SettingsResponse> call = ApiClient.getInstance()
                        .getSettingsApi()
                        .setLocationEnabled(isActive ? 1 : 0);

                call.enqueue(new Callback<SettingsResponse>() {
                    @Override
                    public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                        User user = Session.getCurrentUser(getActivity());
                        // If the body is missing or the user is gone, the setup value is left as
                        // it was. A failed call is ignored, so the check box can then differ from
                        // the server state.
                        if (user != null && response.body() != null) {
                            user.setup = response.body().getSetup();
                            Session.setCurrentUser(user, getActivity());
                        }
                    }

                    @Override
                    public void onFailure(Call<SettingsResponse> call, Throwable t) {
                    }
                });
                break;
        }
        // apply runs for every case; when the location or photo quality box changed, nothing was
        // put, so it writes no change.
        editor.apply();
    }

    private void refreshFilter() {
        FragmentActivity activity = getActivity();
        User user = Session.getCurrentUser(activity);
        Filter filter = Session.getCurrentFilter(activity);

        // (1) clear magnes counter
        Counters counters = Session.getCurrentCounters(activity);
        // The counter is reset and saved before the server call, so the UI shows no magnes matches
        // for the old filter right away.
        counters.magnes = 0;
        Session.setCurrentCounters(counters, activity);

        // (2) cancel a still running filter task
        if ((filterSetTask != null) && (filterSetTask.getStatus() == AsyncTask.Status.RUNNING))
            filterSetTask.cancel(true);

        // (3) update the filter
        Bundle params = new Bundle();
        params.putString("sid", user.sid);
        params.putString("gender", filter.gender);
        // The ages come from the fragment's fields, while gender and regions come from the Session
        // Filter, which the calling listener has already updated.
        params.putInt("ageStart", ageStart);
        params.putInt("ageEnd", ageEnd);
        params.putString("regions", filter.getRegionsStr());
        filterSetTask = new FilterSet();
        filterSetTask.execute(params);

        // (4) request sync of statistics
        SyncLocalBroadcastReceiver.requestSync("NewPhotosGetRemote");
        SyncLocalBroadcastReceiver.requestSync("OnlineGetRemote");
        SyncLocalBroadcastReceiver.requestSync("RankGetRemote");

        // (5) clear all the magnes proposals
        MagnesProposals.flushProposals(DatabaseHelper.getDatabase(activity));
    }

    /**
     * Async task for applying new filter to the server
     */
    private class FilterSet extends AsyncTask<Bundle, Void, Void> {
        /**
         * Written on the background thread and read in onPostExecute; it stays null if setFilter
         * returned null.
         */
        JSONObject response;

        @Override
        protected Void doInBackground(Bundle... params) {
            // Only the first Bundle is read; callers pass exactly one.
            Bundle filter = params[0];        // we have only one filter to configure

            // The sid stored in the Bundle is not read here; only the ages, gender and regions go
            // to setFilter.
            response = ApiClient.setFilter(
                    filter.getInt("ageStart"),
                    filter.getInt("ageEnd"),
                    filter.getString("gender"),
                    filter.getString("regions"));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // The activity can be null if the fragment has been detached by the time the call
                // finishes. Any exception here, including JSON errors, is swallowed, so a rejected
                // or failed update leaves local state as it was.
                FragmentActivity activity = getActivity();
                if (response != null && response.has("status") && response.getString("status").equals("OK")) {
                    boolean wasDeleted = MagnesProposals.flushProposals(DatabaseHelper.getDatabase(activity));
                    // The counter is reset only if flushing actually deleted proposals, so when
                    // nothing was deleted the saved counters are left alone.
                    if (wasDeleted) {
                        Counters counters = Session.getCurrentCounters(activity);
                        counters.magnes = 0;
                        Session.setCurrentCounters(counters, activity);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupAgeRange(final ViewGroup bar) {

        if (getActivity() == null)
            return;

        final Filter filter = Session.getCurrentFilter(getActivity());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The bar spans 15 to 56. updateAgeLabels shows those ends as "16" and "55+", so the
        // extremes stand for no lower and no upper limit.
        ageRangeSeekBar = new RangeSeekBar<Integer>(15, 56, getActivity());
        ageRangeSeekBar.setNotifyWhileDragging(true);
        ageRangeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                // If ACTION_UP type is detected it means that user put fingers up - so we can recalculate filter
                if ((action & 0x000000ff) == MotionEvent.ACTION_UP) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // The range is stored as "start;end", for example "20;35", the same format
                    // this method parses on start.
                    String ageRangeKey = ageStart + ";" + ageEnd;
                    editor.putString("filterAge", ageRangeKey);
                    editor.apply();
                    filter.parseAgeString(ageRangeKey);
                    refreshFilter();
                    updateAgeLabels();
                }
                // Returning false lets the bar handle the touch itself, so dragging still works.
                return false;
            }
        });
        ageRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onValuesChanged(RangeSeekBar<?> bar, Integer newAgeStart, Integer newAgeEnd) {
                // Compares boxed Integers with int fields, so the values are unboxed and compared
                // by number.
                if ((newAgeStart != ageStart) && (newAgeEnd == ageEnd))
                    ageChangeSide = 1;
                else if ((newAgeStart == ageStart) && (newAgeEnd != ageEnd))
                    ageChangeSide = 2;

                // push the moved thumb back by 4 years if age range is narrower than 4 years
                if (newAgeEnd - newAgeStart < 4) {
                    if (ageChangeSide == 1) {
                        newAgeStart = newAgeStart - 4;
                        ageRangeSeekBar.setSelectedMinValue(newAgeStart);
                    } else if (ageChangeSide == 2) {
                        newAgeEnd = newAgeEnd + 4;
                        ageRangeSeekBar.setSelectedMaxValue(newAgeEnd);
                    }
                }

                ageStart = newAgeStart;
                ageEnd = newAgeEnd;
            }
        });

        bar.addView(ageRangeSeekBar, 0);

        // With no stored value the default "1;99" gives ageStart 1 and ageEnd 99. Only a key that
        // splits into exactly two parts is applied; otherwise the fields keep their values, 0 on
        // first creation.
        String ageRangeKey = prefs.getString("filterAge", "1;99");
        if (ageRangeKey.length() > 0) {
            String[] ages = ageRangeKey.split(";");
            if (ages.length == 2) {
                ageStart = Integer.parseInt(ages[0]);
                ageEnd = Integer.parseInt(ages[1]);
            }
        }

        // The listeners are set before these calls, so if the bar reports these selections,
        // onValuesChanged runs with the restored values.
        ageRangeSeekBar.setSelectedMinValue(ageStart);
        ageRangeSeekBar.setSelectedMaxValue(ageEnd);

        updateAgeLabels();
    }

    private void updateAgeLabels() {
        // Both views are checked because setupAgeRange can run before they are assigned.
        if ((ageStartView != null) && (ageEndView != null)) {
            String ageStartLabel = Integer.toString(ageStart);
            String ageEndLabel = Integer.toString(ageEnd);

            // Example: a stored range of 1 to 99 is shown as "16" to "55+".
            if (ageStart <= 15)
                ageStartLabel = "16";

            if (ageEnd >= 56)
                ageEndLabel = "55+";

            ageStartView.setText(ageStartLabel);
            ageEndView.setText(ageEndLabel);
        }
    }

    private void setupRegionSpinner(View view) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final Filter filter = Session.getCurrentFilter(getActivity());
        List<String> listRegions = Arrays.asList(getResources().getStringArray(R.array.listRegions));

        // Regions are stored as indexes into listRegions, each followed by a comma. The default
        // "0," splits to just ["0"] because split drops trailing empty strings.
        final String regionsString = prefs.getString("filterRegions", "0,");
        String[] regionsStrings = regionsString.split(",");
        ArrayList<Integer> regions = new ArrayList<Integer>();
        StringBuilder sb = new StringBuilder();

        try {
            // A bad number or an out-of-range index ends the loop in the catch block. Entries
            // parsed before it are kept, so the summary and selection stay partial rather than
            // empty.
            for (int i = 0; i < regionsStrings.length; i++) {
                regions.add(Integer.parseInt(regionsStrings[i]));
                sb.append(listRegions.get(Integer.parseInt(regionsStrings[i])));
                sb.append(", ");
            }
        } catch (Exception e) {
            sb.append("");
        }

        String summary = sb.toString();
        // Drops the final ", ". For example, "2,5," gives the names of regions 2 and 5 joined by
        // ", ".
        if (summary.length() > 0)
            summary = summary.substring(0, summary.length() - 2);

        final MultiSpinner spinnerRegion = (MultiSpinner) view.findViewById(R.id.spinnerRegion);

        spinnerRegion.setItems(listRegions, regions, summary, new MultiSpinner.SelectionListener() {
            @Override
            @SuppressLint("CommitPrefEdits")
            public void onSelectionChanged(boolean[] newSelection) {
                SharedPreferences.Editor editor = prefs.edit();
                StringBuilder sb = new StringBuilder();
                // Builds the same comma-ended index list that is read on start. For example, a
                // selection of true, false, true gives "0,2,"; an empty selection stores "".
                for (int i = 0; i < newSelection.length; ++i) {
                    if (newSelection[i]) {
                        sb.append(i).append(",");
                    }
                }
                final String filterString = sb.toString();
                editor.putString("filterRegions", filterString);
                // commit writes synchronously, so the new regions are saved before
                // parseRegionsString and refreshFilter run.
                editor.commit();
                filter.parseRegionsString(filterString, getActivity());
                refreshFilter();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingsVerifyButton:
                openVerification();
                break;
            case R.id.settingsLogoutButton:
                showLogoutDialog();
                break;
        }
    }

    @SuppressLint("NewApi")
    private void showLogoutDialog() {
        // The dialog is kept in a field so onPause can dismiss it. Only "yes" posts a LogoutEvent
        // on EventBus2; "no" just closes the dialog.
        this.logoutDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logout_dialog_title)
                .setMessage(R.string.logout_dialog_desc)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus2.getInstance().post(new LogoutEvent());
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void openVerification() {
        startActivity(new Intent(getContext(), VerifyActivity.class));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A non-null tag means this call came from restoreSettings; the tag is cleared so that
        // only that one callback is skipped.
        String tag = (String) genderSpinner.getTag();
        if ((tag != null) && (tag.equals("filter unchanged"))) {
            genderSpinner.setTag(null);
            return;
        }
        final Filter filter = Session.getCurrentFilter(getActivity());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor editor = prefs.edit();
        // The positions follow the order of the settingsGenders array and the mapping in
        // restoreSettings: 0 is all, 1 female, 2 male.
        switch (genderSpinner.getSelectedItemPosition()) {
            case 0:
                filter.gender = "all";
                break;
            case 1:
                filter.gender = "female";
                break;
            case 2:
                filter.gender = "male";
                break;
        }
        // The Session Filter is changed before refreshFilter, which reads filter.gender when it
        // builds the request.
        editor.putString("filterGenders", filter.gender);
        editor.apply();
        refreshFilter();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
