/*
 * A full-screen, portrait-locked dialog fragment that walks a user through setting where they
 * live. A ViewPager shows a page that asks for geolocation and a page for picking a place by text
 * search. On the first page, granting permission shows a spinner and starts a five-second timer
 * that moves on to manual search if no location arrives. A location-changed broadcast, or a
 * successful updateLocation call for the chosen place, cancels that timer and schedules a
 * dismissal that reports onCompleted to the WizardListener. The receiver is registered only
 * between onResume and onPause, and all delayed steps share one Handler.
 */
package pl.fenrira.core.ui.dialogs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import pl.fenrira.core.App;
import pl.fenrira.core.R;
import app.media.LocationAdapter;
import pl.fenrira.core.models.LocationSuggestionItem;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.KeepAlive;
import pl.fenrira.core.sync.responses.GenericJsonApiResponse;
import pl.fenrira.core.ui.fragments.LocationSearchTextView;
import pl.fenrira.core.ui.helpers.NotifyDialogHelper;
import pl.fenrira.core.ui.views.LocationOptionSpinner;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.ProgressDialogHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog zawierający dane użytkownika, ze zwiększonym naciskiem na to aby było
 * poprawnie wypełnione miejsce zamieszkania
 */
public class NewUserWizardDialog extends DialogFragment implements View.OnClickListener
{
	/**
	 * Assigned in onViewCreated; the permission callback and pageAdvanceRunnable check it for null
	 * because they can run when no view exists.
	 */
	private ViewPager viewPager;
    private WebView webView;
    /**
     * Created in onCreate and replaced on each showLocationProgress via recreateLoadingDialog;
     * dismissed in onStop and when the timer gives up on GPS.
     */
    private ProgressDialogHelper loadingDialog;
    /**
     * Read once in onCreate; its login goes into the preferences URL and the JavaScript save call,
     * and loadProfileUrl does nothing while it is null.
     */
    private User user;

	/**
	 * Built when the fragment is constructed, so it posts to that thread's looper; it carries
	 * pageAdvanceRunnable, dismissRunnable and the per-page suggestion runnable.
	 */
	private Handler handler = new Handler();

	/**
	 * Czas do automatycznego kontynuowania wizarda wraz z oczekiwaniem na dane
	 * o lokalizacji
	 */
	private static final int GPS_SEARCH_TIME = 5000;
	/**
	 * kod dla żądania dostępu na Marshmallow.
	 */
	private static final int REQUEST_ACCESS_COARSE_LOCATION = 1001;

	/**
	 * Stored by showWithDismissListener and only read in onDismiss.
	 */
	private DialogInterface.OnDismissListener dismissListener;

	/**
	 * Receives onCompleted from dismissRunnable and from the page's done() call.
	 */
	private WizardListener listener;

	/**
	 * Zakładki kreatora
	 */
	public interface WizardPages
	{
		/**
		 * These values are also ViewPager positions: instantiateItem treats any position below
		 * PLACE as the location page, and the timer and permission handler jump to pages by these
		 * numbers.
		 */
		public static final int LOCATION = 0;
		public static final int PLACE = 1;
		public static final int PREFERENCES = 2;
	}

	/**
	 * Filled when the adapter inflates the first page and null until then; showLocationProgress
	 * hides the button and shows the bar in its place.
	 */
	private Button allowLocationIButton;
	private ProgressBar locationProgressBar;

    /**
     * The optional int "page" in args is read once by onStart to pick the starting page.
     */
    public static NewUserWizardDialog newInstance(Bundle args)
    {
        NewUserWizardDialog newFragment = new NewUserWizardDialog();
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Falls back to the phone layout when the lookup fails; a missing metaData bundle throws
        // inside the try and is swallowed, and a missing APP_TYPE leaves null.
        String deviceType = DeviceType.PHONE;

        try {
            ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            deviceType = (String) ai.metaData.get("APP_TYPE");
        } catch (Exception e) {  }

        int layoutId = R.layout.wizard_dialog;
        // Comparing from the constant side lets a null deviceType select the phone layout without
        // throwing.
        if(DeviceType.TABLET.equals(deviceType)) {
            layoutId = R.layout.wizard_dialog_tablet;
        }

        return inflater.inflate(layoutId, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
        if (view == null) {
            return;
        }
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_formuserdata);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The back arrow appears only on page 1 and only on Marshmallow or later, matching
                // the click listener that onViewCreated attaches under the same check.
                View v = getView().findViewById(R.id.iv_formuserdata_back);
                if (v != null) {
                    if (position == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
            }
        });

		// pagerAdapter is a field initializer, so it already exists here; its instantiateItem is
		// what fills the button and progress-bar fields.
		viewPager.setAdapter(pagerAdapter);

        // przycisk zamykajacy okno
        view.findViewById(R.id.menuDialogClose).setOnClickListener(this);

        // przycisk powrotu (strzalka w lewo, widoczna tylko w Marshmallow i nowszych)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View v = view.findViewById(R.id.iv_formuserdata_back);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
	}
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The frameless style is paired with setFullScreenLayout in onStart, which stretches the
        // window to fill the screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ProfilMenuDialogTheme);
        loadingDialog = new ProgressDialogHelper(getActivity());
        user = Session.getCurrentUser(App.getContext());
    }

    @Override
	public void onStart()
	{
		super.onStart();
		// Done in onStart because the dialog and its window exist by then; setFullScreenLayout
		// still guards against either being null.
		setFullScreenLayout(getDialog());
        if (getActivity() != null) {
            // Portrait is forced while the wizard is started and reset to UNSPECIFIED in onStop.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // ustawienie widoku domyslnego
        if (getArguments() != null && viewPager != null && getArguments().containsKey("page")) {
            // The "page" argument selects the starting page once; without it the pager starts on LOCATION (0).
            viewPager.setCurrentItem(getArguments().getInt("page", 0));
            // Removing the key stops a later onStart, such as after coming back from another app,
            // from jumping back to the requested page.
            getArguments().remove("page");
        }

		// dopasuj okno do klawiatury
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}


	/**
	 * Prosi o uprawnienia do lokalizacji; zwraca true, gdy wysłano żądanie
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean requestLocationPermission()
	{
			// Only FINE is checked, but both FINE and COARSE are requested under one code; true
			// tells onClick to wait for onRequestPermissionsResult, and with no activity it
			// returns false so progress starts at once.
			if (getActivity() != null
					&& ContextCompat.checkSelfPermission(App.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
						!=PackageManager.PERMISSION_GRANTED)
			{
					requestPermissions(
							new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
							REQUEST_ACCESS_COARSE_LOCATION );

					return true; // czekaj, jakies zapytanie poszlo
			}


		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			case REQUEST_ACCESS_COARSE_LOCATION:
			{
				// Only the first result, FINE, decides; an empty array from an interrupted request
				// counts as a refusal and jumps to the manual PLACE page.
				if (grantResults.length > 0 && grantResults[0] == PackageManager
						.PERMISSION_GRANTED) // permission was granted
				{
					showLocationProgress(); // przygotuj timer na zmianę okna
				} else
				{
					// brak zgody, przechodzimy do ręcznego wyboru
					if (viewPager != null)
					{
						viewPager.setCurrentItem(WizardPages.PLACE);
					}
				}
			}
		}
	}

	private void showLocationProgress()
	{
		if (allowLocationIButton != null)
		{
			allowLocationIButton.setVisibility(View.GONE);
		}
		if (locationProgressBar != null)
		{
			locationProgressBar.setVisibility(View.VISIBLE);
		}
		// If no broadcast cancels it within GPS_SEARCH_TIME, pageAdvanceRunnable moves the pager
		// from LOCATION to PLACE.
		handler.postDelayed(pageAdvanceRunnable, GPS_SEARCH_TIME);
		recreateLoadingDialog();
	}




	@Override
	public void onStop()
	{
		super.onStop();
        // Dismissing here keeps the progress dialog from staying up after the wizard is no longer
        // visible.
        if (loadingDialog != null)loadingDialog.dismiss();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
		// Paired with the pause call in onResume, so the helper is paused while this wizard is in
		// front.
		NotifyDialogHelper.resume(App.getContext());
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bridge is removed and the WebView destroyed and dropped, so the null checks in
        // save() and loadProfileUrl stop any later use.
        if (webView != null) {
            webView.removeJavascriptInterface("JSInterface");
            webView.destroy();
            this.webView = null;
        }
    }

    @Override
	public void onResume()
	{
		super.onResume();
        if (getActivity() != null) {
            // Registered only while resumed and unregistered in onPause, so broadcasts sent while
            // paused are not received and the timer decides the next page instead.
            getActivity().registerReceiver(gpsReceiver, new IntentFilter("pl.renlabex.app.GPS_LOCATION_CHANGED"));
        }
		NotifyDialogHelper.pause(App.getContext());
	}

	@Override
	public void onPause()
	{
		super.onPause();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(gpsReceiver);
        }
	}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView state is nested as its own Bundle under the "webview" key of the fragment's
        // saved state.
        if (webView != null) {
            Bundle state = new Bundle();
            webView.saveState(state);

            outState.putBundle("webview", state);
        }
    }

    public void showWithDismissListener(FragmentManager fm, String tag, DialogInterface.OnDismissListener listener){
		// The listener is stored right after show(); it is only read later, when onDismiss runs.
		show(fm, tag);
		this.dismissListener=listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		if(this.dismissListener!=null)
			dismissListener.onDismiss(dialog);
	}

	/**
	 * Besides the broadcast, the updateLocation success path calls this directly with a null
	 * intent, so it must not read the intent.
	 */
	private BroadcastReceiver gpsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			Intent i = new Intent(context, KeepAlive.class);
			i.putExtra("force", true);
			// Starts KeepAlive with force=true, then swaps the pending page advance for a
			// dismissal one second later.
			context.startService(i);

			// anuluj automatyczne przejście dalej
			handler.removeCallbacks(pageAdvanceRunnable);
			// zamknij okno po chwili
			handler.postDelayed(dismissRunnable, 1000);
		}
	};


    /**
     * Powiadamia o zakończeniu kreatora
     */
    public interface WizardListener {
        public void onCompleted();
        public void onCancelled();
    }

    private interface DeviceType {
        String PHONE = "phone";
        String TABLET = "tablet";
    }

	@Override
	public void onClick(View v)
	{
		// One listener serves the allow button, the save button, the close icon and the back
		// arrow, told apart by view id.
		int vid = v.getId();
		if (vid == R.id.btn_formuserdata_allow_location)
		{
			// When a permission request was sent, progress starts later in
			// onRequestPermissionsResult; when permission was already granted, the spinner and
			// timer start now.
			if (!requestLocationPermission())
			{
				// pokaz postep wyszukiwania lokalizacji
				showLocationProgress();

			}
		} else if (vid == R.id.btn_formuserdata_save_location)
		{
			// wysylamy miejscowosc

			// brak wybranej miejscowosci - uzyj sugerowanej
			if(selectedPlaceId==0&&suggestedPlaceId!=0){
				// Falls back to the typed suggestion: if the user typed text whose first hit has
				// id 42 but picked nothing, 42 is sent and the suggestion is cleared.
				selectedPlaceId=suggestedPlaceId;
				suggestedPlaceId=0;
			}

			// Ids of zero or less mean nothing was chosen, so the user only gets a toast and no
			// request is made.
			if (selectedPlaceId > 0)
			{
                // The timer is posted before the request; the pager is on PLACE, so if neither
                // callback removes it within five seconds it dismisses the dialog without
                // onCompleted.
                handler.postDelayed(pageAdvanceRunnable, GPS_SEARCH_TIME);

				ApiClient2.getInstance().getApi().updateLocation(selectedPlaceId)
						.enqueue(new Callback<GenericJsonApiResponse>()
						{
							@Override
							public void onResponse(Call<GenericJsonApiResponse> call, Response<GenericJsonApiResponse> response)
							{
                                // Success reuses the broadcast path, which starts KeepAlive and
                                // dismisses with onCompleted; any failure cancels the timer and
                                // leaves the dialog open for another try.
                                if (response.isSuccessful()) {
                                    // symulacja odbioru broadcastu
                                    gpsReceiver.onReceive(App.getContext(), null);
                                } else {
                                    handler.removeCallbacks(pageAdvanceRunnable);
                                }
							}

							@Override
							public void onFailure(Call<GenericJsonApiResponse> call, Throwable t)
							{
								handler.removeCallbacks(pageAdvanceRunnable);
							}
						});
			} else
			{
				Toast.makeText(getActivity(),
						getString(R.string.wizarddialog_location_manual_required), Toast.LENGTH_LONG).show();
			}


		}else if(vid == R.id.menuDialogClose){
            dismissAllowingStateLoss();
        }else if(vid == R.id.iv_formuserdata_back){
            // Steps back one page and stays at 0 when already on the first page.
            viewPager.setCurrentItem(
                    viewPager.getCurrentItem() > 0 ?
                            viewPager.getCurrentItem() - 1
                            : 0
            );
        }
	}


    /**
	 * Podpowiadanie miejscowości
	 */
	private int selectedPlaceId = 0;
	/**
	 * suggestedPlaceId holds the first search hit's id once the text has three or more characters,
	 * else 0; selectedPlaceId is set by a pick from the list, the suggestion runnable or the save
	 * fallback.
	 */
	private int suggestedPlaceId = 0;

	/**
	 * Przechodzi do ręcznego wyboru miejscowości albo zamyka okno
	 */
	private Runnable pageAdvanceRunnable = new Runnable()
	{
		@Override
		public void run()
		{
            // The isAdded check keeps the delayed post from touching the pager or dismissing after
            // the fragment has left its activity.
            if (isAdded()) {
                // On LOCATION it gives up waiting for GPS and shows manual search; on any other
                // page, such as PLACE after a save request, it closes the dialog.
                if(viewPager != null && viewPager.getCurrentItem()== WizardPages.LOCATION) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    viewPager.setCurrentItem(WizardPages.PLACE);
                } else {
                    dismissAllowingStateLoss();
                }
            }
		}
	};

	private Runnable dismissRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// This path follows a location update (GPS broadcast or a saved place), so it reports
			// onCompleted.
			if (listener != null)
			{
				// The listener is told even when the fragment is no longer added; only the
				// dismissal depends on isAdded.
				listener.onCompleted();
			}
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
		}
	};

	private PagerAdapter pagerAdapter = new PagerAdapter()
	{
		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			View v = null;
			if (position < WizardPages.PLACE)
			{
				// pokazuje zapytanie o geolokalizację
				v = getLayoutInflater().inflate(R.layout.wizard_page1, null);
				if (v != null)
				{
					// These views are kept in fields so showLocationProgress can hide the button
					// and show the bar after the click.
					allowLocationIButton = (Button) v.findViewById(R.id.btn_formuserdata_allow_location);
					allowLocationIButton.setOnClickListener(NewUserWizardDialog.this);

					locationProgressBar = (ProgressBar) v.findViewById(R.id.progressbar_formuserdata_location);
				}
			} else if (position == WizardPages.PLACE)
			{
				// wyswietlamy wybranie miejscowości na podstawie zamieszkania
				v = getLayoutInflater().inflate(R.layout.wizard_page2, null);
				if (v != null)
				{
					View savePlaceButton = v.findViewById(R.id.btn_formuserdata_save_location);
					savePlaceButton.setOnClickListener(NewUserWizardDialog.this);

					final LocationSearchTextView searchBox = (LocationSearchTextView) v.findViewById(R.id.location_search_box);
					final LocationOptionSpinner spinner = (LocationOptionSpinner) v.findViewById(R.id.extendedSpinnerRegion);

					final LocationAdapter adapter = new LocationAdapter(getContext());
					searchBox.setAdapter(adapter);
					searchBox.setLoaderManager(getLoaderManager());
					searchBox.setLocationChangedListener(new LocationSearchTextView.OnLocationChangedListener()
					{
						@Override
						public void onLocationSelected(LocationSuggestionItem item)
						{
							InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
							// Picking from the list hides the keyboard and sets the place
							// directly, skipping the suggestion logic.
							selectedPlaceId = item.getMiejscowoscId();
						}
					});

					// Runs after a second without typing: when there are hits and a suggestion, it
					// fills the box with the first hit and selects it; a missing or mistyped item
					// is caught and ignored.
					final Runnable suggestionRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							if (adapter.getCount() > 0 && suggestedPlaceId != 0)
							{
								// wybieramy tylko w razie jak cos jest
								try
								{
									LocationSuggestionItem suggestedItem = (LocationSuggestionItem) adapter.getItem(0);
									selectedPlaceId = suggestedItem.getMiejscowoscId();
									searchBox.setText(suggestedItem.getName());
									searchBox.setSelection(suggestedItem.getName().length());
									searchBox.clearFocus(); // brak focusa, nie pokazujemy popupa
								} catch (Exception e)
								{
									// brak sugestii - pomijamy
								}
							}
						}
					};

					searchBox.setOptionSpinner(spinner);
					searchBox.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after)
						{

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count)
						{
							// The adapter is read at keystroke time, so "Kr" gives 0, while "Kra"
							// with three hits gives the first hit's id, which may come from the
							// previous query.
							if (s.length() >= 3)
							{
								if (adapter.getCount() > 0)
								{
									suggestedPlaceId = ((LocationSuggestionItem) adapter.getItem(0)).getMiejscowoscId();
								} else
								{
									suggestedPlaceId = 0;
								}
							} else
							{
								suggestedPlaceId = 0;
							}

							if (handler != null)
							{
								// opoznienie w celu zebrania danych do sugestii
								handler.removeCallbacks(suggestionRunnable);
								// Each keystroke cancels the pending runnable, so only the last
								// one in a quiet second fires, and only when the suggestion
								// differs from the current selection.
								if (suggestedPlaceId != selectedPlaceId)
									handler.postDelayed(suggestionRunnable, 1000);
							}
						}

						@Override
						public void afterTextChanged(Editable s)
						{

						}
					});
				}
			} else if (position == WizardPages.PREFERENCES)
			{
				// ustalanie cech profilu w WebView
				v = getLayoutInflater().inflate(R.layout.wizard_page3, null);
				if (v != null)
				{

					// Kept in the field so onDestroy, onSaveInstanceState and the JavaScript save
					// call can reach this WebView.
					webView = (WebView) v.findViewById(R.id.webview_formuserdata_basic);
					setupWebView((ViewGroup) v, webView);
				}
			}
			container.addView(v);

			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Only positions 0 and 1, LOCATION and PLACE, are paged.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}
	};

    /**
     * Odświeża UI pierścienia ładowania
     */
    private void recreateLoadingDialog()
    {
        // Any showing instance is closed first, then a new one is built for the current activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialogHelper(getActivity());
        loadingDialog.show(false);
    }

    private void setFullScreenLayout(Dialog dialog)
    {
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

	public void setWizardListener(WizardListener listener)
	{
		this.listener = listener;
	}

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView(final ViewGroup parent, final WebView webView)
    {
        if (webView == null) return;

        // The auto-login cookie is set before loadProfileUrl, so the page request follows it.
        Session.setAutoLoginCookie(App.getContext());

        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge name "JSInterface" must match the one removed in onDestroy.
        webView.addJavascriptInterface(new WizardJsInterface(), "JSInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // From API 19 the WebView is hidden during loading and shown in onPageFinished;
                // older versions instead nudge the scroll position down and back by one pixel when
                // loading ends.
                if (isKitKatOrLater(android.os.Build.VERSION.SDK_INT)) {
                    webView.setVisibility(View.INVISIBLE);
                }
                if (parent != null) {
                    View v = parent.findViewById(R.id.progressbar_formuserdata_basic);
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (parent != null) {
                    View v = parent.findViewById(R.id.progressbar_formuserdata_basic);
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }
                if (isKitKatOrLater(android.os.Build.VERSION.SDK_INT)) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    webView.scrollTo(webView.getScrollX(), webView.getScrollY() + 1);
                    webView.scrollTo(webView.getScrollX(), webView.getScrollY() - 1);
                }
            }
        });

        loadProfileUrl();
    }

    /**
     * Ładuje url `/profil/{login}/cechy/edit/` do webView
     */
    private void loadProfileUrl()
    {
        if (webView != null && user != null) {
            // The URL is built from the user's login and ENGINES.BASIC, and nothing loads until
            // user is known.
            String url = String.format("%sprofil/%s/cechy/edit/api.php?type=%s&ver=2", "https://app.example/", user.login, ENGINES.BASIC);
            webView.loadUrl(url);
        }
    }

    private class WizardJsInterface {
        @JavascriptInterface
        public void error(String content) {
            timber.log.Timber.e("EditJavaScriptInterface -> error ");
            if (content != null && !content.isEmpty()) {
                Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void save() {
            if (webView != null && getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.saving), Toast.LENGTH_SHORT).show();
                // The WebView must be driven from the UI thread, so the call back into the page's
                // save function is posted there.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Locale.US keeps the %d argument in ASCII digits inside the JavaScript
                        // call.
                        webView.loadUrl(String.format(java.util.Locale.US, "javascript:save('%s',%d);", user.login, ENGINES.BASIC));
                    }
                });
            }
        }

        @JavascriptInterface
        public void genderInfo(String content) {
            if (content != null && !content.isEmpty()) {
                Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void cancel() {
            // cancel() closes the wizard without notifying the listener; done() below reports
            // onCompleted first.
            dismissAllowingStateLoss();
        }

        @JavascriptInterface
        public void done() {
            if (listener != null) {
                listener.onCompleted();
            }
            dismissAllowingStateLoss();
        }
    }

    private interface ENGINES {
        int BASIC = 5;
    }

    private static boolean isKitKatOrLater(int SDK_INT) {
        // Greater than JELLY_BEAN_MR2 means API 19 or later.
        return SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
