/*
 * Drives the phone-verification screen: it is shown only while a signed-in user is still
 * unverified, and it swaps two verification fragments in one container. Fragments reach this
 * activity through the event bus. A method-change event toggles the fragments, and a success event
 * updates the stored user. The activity is subscribed only between onResume and onPause.
 * VerifyTask runs the verify API call off the main thread and reports to a VerifyCallback. The
 * screen also offers a button to grant the phone-state permission, and it closes once that
 * permission is granted.
 */
package pl.fenrira.core.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONObject;

import com.squareup.otto.Subscribe;
import pl.fenrira.core.IdRes;
import pl.fenrira.core.LayoutRes;
import pl.fenrira.core.events.verify.VerifyMethodChangeEvent;
import pl.fenrira.core.events.verify.VerifySuccessEvent;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.RegistrationService;
import pl.fenrira.core.sync.SyncTask;
import pl.fenrira.core.ui.fragments.VerifyMethod1Fragment;
import pl.fenrira.core.ui.fragments.VerifyMethod2Fragment;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.ErrorReporter;
import pl.fenrira.core.utils.DeviceUtils;

public class VerifyActivity extends AbstractActivity implements View.OnClickListener,
		DeviceUtils.DeviceCallback {
	/**
	 * Counts method-change events so the fragment shown can alternate; it is never reset while the
	 * activity lives.
	 */
	private int toggleCount = 0;
	
	/**
	 * Returns null when no user is stored, so callers can tell "no user" apart from "verified" and
	 * "unverified".
	 */
	private Boolean isUserVerified(){
		User currentUser = Session.getCurrentUser(this.getApplicationContext());
		if (currentUser != null){
			return currentUser.isVerifed();
		}
		return null;
	}
	
	/**
	 * Writes the same default-preferences key that isVerifySmsLogin reads; a null context makes
	 * both a no-op (the reader returns false).
	 */
	public static void setVerifySmsLogin(Context ctx, boolean value){
		if(ctx==null)return;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("verify_sms_login", value);
		e.apply();
	}
	
	public static boolean isVerifySmsLogin(Context ctx){
		if(ctx==null)return false;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sp.getBoolean("verify_sms_login", false);
	}
	/**
	 * Reads APP_TYPE from the manifest metadata of this package. It falls back to "phone" when the
	 * metadata or key is absent or the package lookup fails.
	 */
	private String getAppType() {
		String deviceType = "phone";
		ApplicationInfo ai;
		try {
			ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle!=null && bundle.containsKey("APP_TYPE")) {
				deviceType = bundle.getString("APP_TYPE", "phone");
	        }
		} catch (PackageManager.NameNotFoundException e) {}
		return deviceType;
	}
	
	@Override
	public void resendVerificationCode(){
		// On success a SyncTask runs on the shared thread pool with the fetch result and its data;
		// on failure the error is only reported.
		new RegistrationService(this.getApplicationContext()).fetch((r, i) ->{
			
				new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SyncTask.SyncParams(r, i.getData()));
				return null;
			}, (e)->{
				ErrorReporter.report(e);
				return null;
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back from the code fragment steps back to the method fragment through the same toggle as
		// a method-change event. From the method fragment, super runs only when handleBackPress
		// returns true.
		Fragment verifyFragment = getSupportFragmentManager().findFragmentById(IdRes.verify_fragment_container);
		if(verifyFragment!=null && verifyFragment instanceof VerifyMethod2Fragment) {
			onVerifyMethodChangeEvent(new VerifyMethodChangeEvent());
			return;
		}
		if(verifyFragment!=null && verifyFragment instanceof VerifyMethod1Fragment) {
			if(!((VerifyMethod1Fragment)verifyFragment).handleBackPress())
				return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.btn_verify_cancel) {
			finish();
		} else if (v.getId() == IdRes.btn_verify_change_permission) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Request code 1001 is the one onRequestPermissionsResult checks.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_PHONE_STATE},
						1001);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Boolean userVerified = isUserVerified();
		
		// Opens the layout only for a stored, unverified user; a null or verified user closes the
		// activity at once.
		if (userVerified!=null && !userVerified) {
			String appType = getAppType();
			if(appType.equalsIgnoreCase("tablet"))
				setContentView(LayoutRes.activity_verify_tablet);
			else
				setContentView(LayoutRes.activity_verify_phone);
			
			findViewById(IdRes.btn_verify_cancel).setOnClickListener(this);
			

			// The method fragment starts in the container, which matches toggleCount 0 in
			// onVerifyMethodChangeEvent.
			FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
			tr.replace(IdRes.verify_fragment_container, new VerifyMethod1Fragment());
			tr.commit();
			

			// Runtime permissions exist only from API 23, so below that the permission button
			// stays in its layout state.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
					&& (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
				View v = findViewById(IdRes.btn_verify_change_permission);
				v.setVisibility(View.VISIBLE); v.setOnClickListener(this);
			}
		} else {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the register in onResume, so the subscribers below receive events only while
		// the activity is resumed.
		EventBus2.getInstance().unregister(this);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant on request 1001 closes the activity; a denial leaves the screen open. A
		// logged-in device that needs an update gets one first, with this activity as the
		// callback.
		if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (Session.isLogged(this.getApplicationContext()) && DeviceUtils.needsUpdate(this)) {
				DeviceUtils.update(this);
			}
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		EventBus2.getInstance().register(this);
	}
	
	@Subscribe
	public void onVerifyAcceptedEvent(VerifySuccessEvent evt) {
		User currentUser = Session.getCurrentUser(this);
		// Skips users already verified so the status is only written once; the updated user is
		// stored back into the session.
		if (currentUser != null && !currentUser.isVerifed()) {

			currentUser.status |= 0x100;
			Session.setCurrentUser(currentUser, this);
		}
	}
	
	@Subscribe
	public void onVerifyMethodChangeEvent(VerifyMethodChangeEvent evt) {
		FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
		// Alternates between the method and the code fragment
		Fragment f;		
		// Post-increment tests the old value: with toggleCount 0 it shows the code fragment and
		// becomes 1, and the next event (1 % 2 = 1) shows the method fragment again.
		if((toggleCount++%2)!=0)
			f = new VerifyMethod1Fragment();
		else
			f = new VerifyMethod2Fragment();
		tr.replace(IdRes.verify_fragment_container, f);
		tr.commit();
		
	}
	
	@Override
	public void onPermissionCheckDone() {}
	
	/**
	 * Static, so it holds no reference to the activity; results go only to the callback given in
	 * the constructor.
	 */
	public static class VerifyTask extends AsyncTask<Bundle, Void, Integer>{
		private VerifyCallback callback;
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
		 * visible on the main thread.
		 */
		private JSONObject response;
		public VerifyTask(VerifyCallback callback) {
			this.callback = callback;
		}
		
		/**
		 * Returns -1 on error, 0 on success without parameters and 1 on success with the given code
		 */
		@Override
		protected Integer doInBackground(Bundle... params) {
			// No bundle means a plain verify request with all three arguments null.
			if(params.length==0){
				response = ApiClient.verifyPhone(null, null, null);
				return response!=null && response.has("status") && response.optString("status").equals("OK")?0:-1;			
			}
			
			Bundle b = params[0];
			response = ApiClient.verifyPhone(b.getString("phoneNumber"), b.getString("country"), b.getString("verifyCode"));
			
			// Only the first bundle is used, and the status must be exactly "OK" for success.
			return response!=null && response.has("status") && response.optString("status").equals("OK")?1:-1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Result values map onto the callback: -1 calls onError (response may be null), 1
			// calls onSuccess and 0 calls onDataLoaded.
			if(result!=null && callback!=null)
				switch(result){
				case -1: callback.onError(response); break;
				case 1: callback.onSuccess(response); break;
				case 0: callback.onDataLoaded(response); break;
				}		
		}
	}
	/**
	 * One of these runs per finished VerifyTask, chosen by its result code.
	 */
	public interface VerifyCallback{
		public void onDataLoaded(JSONObject response);
		public void onError(JSONObject response);
		public void onSuccess(JSONObject response);
	}
}
