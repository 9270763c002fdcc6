/*
 * Shows the settings screen built from a preference XML resource with a custom toolbar, and
 * handles preference clicks and changes in this activity. setupPreferences fills summaries and
 * checkbox states from the session user and filter. onPreferenceChange does one of three things:
 * it sends a single setting to the server, refreshes a local summary, or, for browse-filter keys,
 * resets the magnes counter and starts FilterSaveTask to submit the filter. The settingsChanged
 * flag survives recreation through the saved-instance bundle and decides whether leaving returns
 * result 102. A confirmed logout returns 100.
 */
package pl.renlabex.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import pl.renlabex.app.R;
import pl.fenrira.core.App;
import pl.fenrira.core.events.NotificationEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.MagnesProposals;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.sync.responses.SettingsResponse;
import pl.fenrira.core.ui.VerifyActivity;
import pl.fenrira.core.utils.AnalyticsLogger;
import pl.fenrira.core.utils.AnimHelper;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.AppEventBus;
import pl.fenrira.core.utils.ProposalStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as both click and change listener; setupPreferences registers it on individual preferences,
 * so a key only reaches the handlers if it is registered there.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener
{

	private Preference genderPref = null;
	private Preference regionsPref = null;
	private Preference agePref = null;
	private Preference chatRoomPref = null;
	private Preference chatSoundPref = null;

	private CheckBoxPreference locationPref;
	private CheckBoxPreference notificationPref;
	private CheckBoxPreference pwBlockSameGenderPref;
	private CheckBoxPreference withdrawShakePref;

	/**
	 * Holds the latest filter submission so that a newer filter change can cancel it while it is
	 * still running.
	 */
	private FilterSaveTask filterTask;

	/**
	 * Set once a filter change is submitted; onBackPressed and the toolbar back button turn it
	 * into result 102, and onSaveInstanceState keeps it across recreation.
	 */
	private boolean settingsChanged = false;

	private Preference verifyPref = null;

	/**
	 * Must run after addPreferencesFromResource, because every findPreference call here expects
	 * its key to exist, and it expects a current user and filter in the session.
	 */
	private void setupPreferences()
	{
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		User user = Session.getCurrentUser(this.getApplicationContext());

		genderPref = findPreference("filterGenders");
		genderPref.setOnPreferenceChangeListener(this);

		Preference logout = findPreference("logout");
		logout.setTitle(user.login);
		logout.setOnPreferenceClickListener(this);

		// Regions
		regionsPref = findPreference("filterRegions");
		regionsPref.setOnPreferenceClickListener(this);
		regionsPref.setOnPreferenceChangeListener(this);

		// Age
		agePref = findPreference("filterAge");
		agePref.setOnPreferenceChangeListener(this);

		Filter filter = Session.getCurrentFilter(this.getApplicationContext());
		updateGenderSummary(filter.gender);
		updateRegionsSummary(filter.getRegionsNames(", "));
		// Zero for both bounds means no age filter is stored, so a fixed label is shown instead of
		// going through updateAgeSummary.
		if (filter.ageStart == 0 && filter.ageEnd == 0)
		{
			agePref.setSummary("Wszyscy");
		}
		else
		{
			updateAgeSummary(filter.ageStart, filter.ageEnd);
		}

		// Seeds a default room so that later reads of chatDefaultRoom find a stored value.
		if (sPrefs.getString("chatDefaultRoom", null) == null)
		{
			SharedPreferences.Editor editor = sPrefs.edit();
			editor.putString("chatDefaultRoom", "Glowny");
			editor.apply();
		}

		locationPref = (CheckBoxPreference) findPreference("locationEnable");
		// The checkbox is only ever checked here when bit 0x40 of user.setup is set; when the bit
		// is clear, the persisted checkbox state is left as it is.
		if ((user.setup & 0x40) == 64)
		{
			locationPref.setChecked(true);
		}
		locationPref.setOnPreferenceChangeListener(this);

		notificationPref = (CheckBoxPreference) findPreference("notificationEnable");
		notificationPref.setOnPreferenceChangeListener(this);

		// Unverified users get a click handler that opens VerifyActivity; for verified users the
		// whole verify_category is removed from the screen, if present.
		if (!user.isVerifed())
		{
			verifyPref = findPreference("verify");
			verifyPref.setOnPreferenceClickListener(this);
		}
		else
		{
			PreferenceCategory cat = (PreferenceCategory) this.getPreferenceScreen().findPreference("verify_category");
			if (cat != null) {
				this.getPreferenceScreen().removePreference(cat);
			}
		}

		updateChatRoomSummary(sPrefs.getString("chatDefaultRoom", "Glowny"));

		pwBlockSameGenderPref = (CheckBoxPreference) findPreference("pwBlockSameGender");
		// Same pattern as location: bit 0x1 of user.setup checks the box but never unchecks it.
		if ((user.setup & 0x1) == 1)
		{
			pwBlockSameGenderPref.setChecked(true);
		}
		pwBlockSameGenderPref.setOnPreferenceChangeListener(this);

		withdrawShakePref = (CheckBoxPreference) findPreference("withdrawDecisionShake");
		// For non-pro users the shake option gets no change listener and cannot be selected, and
		// the star category below is disabled.
		if (user.pro == 0) {
			withdrawShakePref.setSelectable(false);
		} else {
			withdrawShakePref.setOnPreferenceChangeListener(this);
		}

		if (user.pro == 0) {
			PreferenceCategory starCategory = (PreferenceCategory) findPreference("settingsStar");
			starCategory.setEnabled(false);
			starCategory.setSelectable(false);
		}
	}

	/**
	 * Finds value in the values array and uses the label at the same index, so both arrays must
	 * match in length and order; for example, a value at index 2 shows labels[2]. An unknown value
	 * leaves the summary unchanged.
	 */
	private void updateChatRoomSummary(String value)
	{
		String[] labels = getResources().getStringArray(R.array.chatRoomsDefault);
		String[] values = getResources().getStringArray(R.array.chatRoomsDefaultValues);

		int currentSelection = 0;
		for (String val : values)
		{
			if (val.equals(value))
			{
				if (chatRoomPref != null) {
					chatRoomPref.setSummary(labels[currentSelection]);
				}
				break;
			}
			currentSelection++;
		}
	}

	/**
	 * Same index-matched lookup as updateChatRoomSummary, applied to the sound arrays.
	 */
	private void updateChatSoundSummary(String sound)
	{
		String[] labels = getResources().getStringArray(R.array.chatSounds);
		String[] values = getResources().getStringArray(R.array.chatSoundsValues);

		int currentSelection = 0;

		if (values.length > 0)
		{
			for (String val : values)
			{
				if (val.equals(sound))
				{
					if (chatSoundPref != null) {
						chatSoundPref.setSummary(labels[currentSelection]);
					}
					break;
				}
				currentSelection++;
			}
		}
	}

	/**
	 * Treats 16 and 56 as open ends of the range: 16–56 shows the "all" label, 16–30 shows the
	 * "to" string plus 30, 25–56 shows "from" plus 25, and 20–30 shows both bounds.
	 */
	private void updateAgeSummary(int ageStart, int ageEnd)
	{
		String from = getString(R.string.from);
		String to = getString(R.string.to);
		String out = "";

		if (ageStart == 16 && ageEnd == 56)
		{
			out = getString(R.string.settings_browse_gender_all);
		}
		else if (ageStart == 16 || ageEnd == 56)
		{
			if (ageStart == 16)
			{
				out = to + " " + Integer.toString(ageEnd);
			}
			else
			{
				out = from + " " + Integer.toString(ageStart);
			}
		}
		else
		{
			out = from + " " + Integer.toString(ageStart) + " " + to + " " + Integer.toString(ageEnd);
		}

		agePref.setSummary(out);
	}

	/**
	 * Values other than all, female and male leave the summary as it was.
	 */
	private void updateGenderSummary(String value)
	{
		if (value.equals("all"))
		{
			genderPref.setSummary(getString(R.string.settings_browse_gender_all));
		}
		else if (value.equals("female"))
		{
			genderPref.setSummary(getString(R.string.settings_browse_gender_female));
		}
		else if (value.equals("male"))
		{
			genderPref.setSummary(getString(R.string.settings_browse_gender_male));
		}
	}

	private void updateRegionsSummary(String value)
	{
		regionsPref.setSummary(value);
	}

	/**
	 * Result 102 tells the caller that the filter changed; the zero transition removes the exit
	 * animation.
	 */
	@Override
	public void onBackPressed()
	{
		if (settingsChanged)
		{
			setResult(102);
		}
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Orientation, theme and the restored flag are set before super.onCreate, so the theme
		// applies to the views it creates.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setTheme(R.style.LightTheme);

		if (savedInstanceState != null)
		{
			settingsChanged = savedInstanceState.getBoolean("settingsChanged", false);
		}

		super.onCreate(savedInstanceState);

		if (AnimHelper.isDark(this))
		{
			AnimHelper.setStatusBarColor(this, 0xFFffffff, false);
		}
		else
		{
			AnimHelper.setStatusBarColor(this, 0xFF000000, false);
		}

		addPreferencesFromResource(R.xml.settings);

		try
		{
			// Climbs three parents from the list view to the LinearLayout container and inserts
			// the toolbar at index 0, above the list. If the hierarchy differs, a cast or null
			// fails and the empty catch leaves the screen without a toolbar.
			LinearLayout parent = ((LinearLayout) ((LinearLayout) this.findViewById(android.R.id.list).getParent().getParent().getParent()));
			View view = LayoutInflater.from(this).inflate(R.layout.settings_toolbar, parent, false);
			parent.addView(view, 0);
			View ivBack = view.findViewById(R.id.iv_filter_back);
			ivBack.setOnClickListener(new View.OnClickListener()
			{
				// Matches onBackPressed for the result code, but finishes without overriding the
				// transition.
				public void onClick(View v)
				{
					if (settingsChanged)
					{
						setResult(102);
					}
					finish();
				}
			});
		}
		catch(Exception e)
		{
		}

		setupPreferences();

		AnalyticsLogger.logScreen(this, "/ustawienia");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		chatRoomPref = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with App.onEnterForeground in onResume to track whether the app is visible.
		App.onEnterBackground();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		final User user = Session.getCurrentUser(this.getApplicationContext());

		String key = preference.getKey();

		Filter filter = Session.getCurrentFilter(this.getApplicationContext());

		if (key.equals("locationEnable"))
		{
			// Comparing the string form covers the Boolean that a checkbox passes in.
			final boolean locationEnabled = newValue.toString().equals("true");
			ApiClient.getInstance().getSettingsService().updateSetting(101, newValue.toString().equals("true") ? 1 : 0).enqueue(new Callback<SettingsResponse>() {
				@Override
				public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
					if (response.body() == null) {
						return;
					}
					// The server returns the full setup bitmask, which replaces the user's copy
					// and is written back to the session.
					user.setup = response.body().getSetup();
					Session.setCurrentUser(user, SettingsActivity.this);
				}

				@Override
				public void onFailure(Call<SettingsResponse> call, Throwable t) {
					// The new state was already applied because the method returned true, so a
					// failed request flips the checkbox back.
					locationPref.setChecked(!locationEnabled);
				}
			});

			return true;
		}
		else if (key.equals("filterGenders"))
		{
			// Changes only the in-memory filter; the shared block below sends it to the server.
			filter.gender = newValue.toString();
			updateGenderSummary(filter.gender);
		}
		else if (key.equals("filterRegions"))
		{
			filter.parseRegionsString(newValue.toString(), this.getApplicationContext());
			updateRegionsSummary(filter.getRegionsNames(", "));
		}
		else if (key.equals("filterAge"))
		{
			filter.parseAgeString(newValue.toString());
			updateAgeSummary(filter.ageStart, filter.ageEnd);
		}
		else if (key.equals("chatDefaultRoom"))
		{
			updateChatRoomSummary(newValue.toString());
			return true;
		}
		else if (key.equals("chatSounds"))
		{
			updateChatSoundSummary(newValue.toString());
			return true;
		}
		else if (key.equals("notificationEnable"))
		{
			// A null value skips the event, but the method still returns true so the checkbox
			// stores it.
			Boolean val = (Boolean) newValue;
			if (val != null)
			{
				AppEventBus.getInstance().post(new NotificationEvent(val));
			}
			return true;
		}
		else if (key.equals("pwBlockSameGender"))
		{
			final boolean blockEnabled = newValue.toString().equals("true");
			ApiClient.getInstance().getSettingsService().updateSetting(102, newValue.toString().equals("true") ? 1 : 0).enqueue(new Callback<SettingsResponse>() {
				@Override
				public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
					if (response.body() == null) {
						return;
					}
					user.setup = response.body().getSetup();
					Session.setCurrentUser(user, SettingsActivity.this);
				}

				@Override
				public void onFailure(Call<SettingsResponse> call, Throwable t) {
					pwBlockSameGenderPref.setChecked(!blockEnabled);
				}
			});

			return true;
		}
		else if (key.equals("withdrawDecisionShake"))
		{
			// Stored locally only; nothing is sent to the server.
			return true;
		}


		// reset counter
		Counters counters = Session.getCurrentCounters(this.getApplicationContext());
		// The magnes counter is cleared as soon as the filter changes, before the server confirms
		// it.
		counters.magnes = 0;
		Session.setCurrentCounters(counters, this.getApplicationContext());

		// Cancelling the older task means AsyncTask will not call its onPostExecute, so a stale
		// response cannot flush proposals after a newer filter.
		if (filterTask != null && filterTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			filterTask.cancel(true);
		}

		// Copies the filter values into a Bundle, so the background thread reads a snapshot rather
		// than the live filter.
		Bundle data = new Bundle();
		data.putString("sid", user.sid);
		data.putString("gender", filter.gender);
		data.putInt("ageStart", filter.ageStart);
		data.putInt("ageEnd", filter.ageEnd);
		data.putString("regions", filter.getRegionsStr());
		filterTask = new FilterSaveTask();
		filterTask.execute(data);

		settingsChanged = true;

		// Asks for remote refreshes of three lists and drops cached proposals so they follow the
		// new filter.
		SyncLocalBroadcastReceiver.sendSync("NewPhotosGetRemote");
		SyncLocalBroadcastReceiver.sendSync("OnlineGetRemote");
		SyncLocalBroadcastReceiver.sendSync("RankGetRemote");
		MagnesProposals.flushProposals(ProposalStorage.getStorage(getApplicationContext()));

		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		String key = preference.getKey();

		if (key.equals("logout"))
		{
			// Logout only sets result 100 and finishes when the user confirms; "no" just closes
			// the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
				.setTitle(R.string.logout_dialog_title)
				.setMessage(R.string.logout_dialog_desc)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						setResult(100);
						finish();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();

			return false;
		}
		else if (key.equals("verify")) {
			Intent intent = new Intent(this, VerifyActivity.class);
			startActivity(intent);
			return false;
		}
		// The regions preference and any other registered key end here, and the click counts as
		// handled.
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		App.onEnterForeground();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Written before super so the flag is in the bundle that onCreate later restores.
		savedInstanceState.putBoolean("settingsChanged", settingsChanged);
		super.onSaveInstanceState(savedInstanceState);
	}

	private class FilterSaveTask extends AsyncTask<Bundle, Void, Void>
	{
		JSONObject response;

		@Override
		protected Void doInBackground(Bundle... data)
		{
			Bundle con = data[0];

			// Runs on a background thread; the JSON result is kept in a field so that
			// onPostExecute can read it on the main thread.
			response = ApiClient.searchWithFilter(
					con.getInt("ageStart"),
					con.getInt("ageEnd"),
					con.getString("gender"),
					con.getString("regions")
			);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			try
			{
				// Acts only on an "OK" status. A missing response, a different status or a
				// JSONException does nothing; the counter is reset again only when flushProposals
				// returns true.
				if (response != null && response.has("status") && response.getString("status").equals("OK"))
				{
					if (MagnesProposals.flushProposals(ProposalStorage.getStorage(getApplicationContext())))
					{
						// reset counter
						Counters counters = Session.getCurrentCounters(SettingsActivity.this.getApplicationContext());
						counters.magnes = 0;
						Session.setCurrentCounters(counters, SettingsActivity.this.getApplicationContext());
					}
				}
			}
			catch (JSONException e)
			{
			}
		}
	}
}
