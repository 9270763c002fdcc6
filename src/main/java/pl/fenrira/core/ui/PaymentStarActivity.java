/*
 * Shows the portal's star club payment page in a WebView and lets that page start an in-app
 * purchase through a JavaScript bridge named "Android". A purchase starts in openGoogleWallet,
 * which gets a transaction id from the server and launches the billing flow. Billing states arrive
 * in onBillingState, and startVerification sends the purchase to the server in PurchaseVerifyTask.
 * onPurchaseVerified then finishes it through the billing flow. The fields purchase, purchaseInfo,
 * userId and starType are shared by these steps. pageUrl, written on each page start, gates the
 * bridge calls that dial, text or pay.
 */
package pl.fenrira.core.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingFlow;
import billing.PlayBillingFlow;
import billing.PurchaseInfo;
import kotlin.coroutines.Continuation;
import pl.fenrira.core.App;
import pl.fenrira.core.R;
import pl.fenrira.core.extensions.ExternalViewer;
import pl.fenrira.core.extensions.BillingLauncher;
import pl.fenrira.core.features.login.HuaweiIdFlavoredService;
import pl.fenrira.core.features.login.HuaweiIdService;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.sync.responses.GenericJsonApiResponse;
import pl.fenrira.core.AppTheme;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.ErrorReporter;
import pl.fenrira.core.utils.AppHelpers;
import pl.fenrira.core.workers.PaymentsWorker;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentStarActivity extends AbstractActivity {

	private WebView webView;

	/**
	 * The purchase being verified or finished; set by startVerification and by the Purchased
	 * billing state, and handed to finishPurchase in queryPurchase.
	 */
	private Purchase purchase;
	private HuaweiIdService loginService;
	private BillingFlow<PurchaseInfo, Purchase> billingFlow;
	private ProgressDialog pageDialog;
	/**
	 * Star type and user id come from the launch intent; 0 means not given, which drops user_id
	 * from the page URL and, for star type, adds hide_user_photo=1 instead.
	 */
	private int starType = 0;
	private int userId = 0;
	/**
	 * Product, transaction and user of the current purchase; built in openGoogleWallet before
	 * billing starts, or parsed from the purchase's own JSON when still null at the Purchased
	 * state.
	 */
	private PurchaseInfo purchaseInfo = null;
	private PurchaseVerifyTask verifyTask;
	private ProgressDialog dialog;
	/**
	 * Written on the UI thread in onPageStarted and read by JavaScript bridge calls, which WebView
	 * runs on another thread; volatile makes those reads see the latest write.
	 */
	private volatile String pageUrl;

	private class PurchaseVerifyTask extends AsyncTask<Bundle, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Bundle... bundles) {
			// Only the first bundle is read; its keys are the ones startVerification writes.
			Bundle bundle = bundles[0];
			try {
				JSONObject response = ApiClient.verifyPurchase(
						bundle.getString("json"),
						bundle.getString("signature"),
						bundle.getInt("transactionId"),
						bundle.getInt("userId")
				);
				// Success only when the server answers with status exactly "OK"; a null response,
				// a missing status or malformed JSON all count as failure.
				return response != null && response.has("status") && response.getString("status").equals("OK");
			} catch (JSONException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean response) {
			super.onPostExecute(response);

			// On success the cached current user is marked pro and saved back into the session
			// before onPurchaseVerified finishes the purchase.
			if (response) {
				User user = Session.getCurrentUser(PaymentStarActivity.this);
				user.pro = 1;
				Session.setCurrentUser(user, PaymentStarActivity.this);
			}

			onPurchaseVerified(response);
		}
	}

	/**
	 * Opens a messaging app with the number and text filled in; if no app handles sms: intents,
	 * nothing happens.
	 */
	private void launchSmsApp(String telephoneNo, String message) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		smsIntent.setData(Uri.parse("sms:" + telephoneNo));
		smsIntent.putExtra("sms_body", message);
		if (smsIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(smsIntent);
		}
	}

	// Returns the last two labels of the URL's host (e.g. "a.b.c" -> "b.c").
	private static String extractRootDomain(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (host != null) {
			int firstDotIndex = host.indexOf('.');
			int lastDotIndex = host.lastIndexOf('.');
			int secondToLastDotIndex = 0;

			while (firstDotIndex < lastDotIndex) {
				secondToLastDotIndex = firstDotIndex + 1;
				firstDotIndex = host.indexOf('.', secondToLastDotIndex);
			}

			if (secondToLastDotIndex > 0) {
				return host.substring(secondToLastDotIndex);
			} else {
				return host;
			}
		} else {
			return "";
		}
	}

	// Whether the page currently shown in the WebView is an https page of the portal's own domain.
	private boolean isPortalPage() {
		// Reads the volatile field once so the scheme and domain checks test the same URL; before
		// the first page starts it is null, and every gated bridge call returns early.
		String current = pageUrl;
		return current != null
				&& "https".equalsIgnoreCase(Uri.parse(current).getScheme())
				&& extractRootDomain(current).equals("portal.example");
	}

	private void subscribeToPurchases() {
		// While billing is disabled no listener is set; otherwise each reported purchase goes
		// straight to server verification with the transaction and user ids carried in its input
		// data.
		if (!billingFlow.isEnabled())
			return;

		billingFlow.setOnPurchaseListener((inputData, purchase) -> {
			startVerification(purchase, inputData.getTransactionId(), inputData.getUserId());
			return true;
		});
	}

	private void showActivatingDialog() {
		showProgress(getString(R.string.activate_star));
	}

	private void onBillingState(BillingFlow.State state) {
		// If getContentIfNotConsumed yields null, no branch below matches, since instanceof is
		// false for null.
		BillingFlow.State consumedState = state.getContentIfNotConsumed();
		if (consumedState instanceof BillingFlow.State.Success.Ready) {
			subscribeToPurchases();
		} else if (consumedState instanceof BillingFlow.State.Success.Purchased) {
			purchase = ((BillingFlow.State.Success.Purchased) consumedState).getPurchase();
			// When no openGoogleWallet call in this instance set purchaseInfo, the ids are
			// recovered from the purchase's own JSON.
			if (purchaseInfo == null) {
				purchaseInfo = PurchaseInfo.fromJson(purchase.getOriginalJson());
			}
			// Purchase state 1 is PURCHASED in the billing library, so pending purchases are not
			// verified; JSON that fails to parse into purchase info also skips verification.
			if (purchase.getPurchaseState() == 1 && purchaseInfo != null) {
				startVerification(purchase, purchaseInfo.getTransactionId(), purchaseInfo.getUserId());
			}
		} else if (consumedState instanceof BillingFlow.State.Success.Completed) {
			// The Completed state comes after finishPurchase; the message differs when the star
			// was bought for a given user id.
			Toast.makeText(this,
					userId > 0 ? getString(R.string.activate_star_ok_for) : getString(R.string.activate_star_ok),
					Toast.LENGTH_SHORT).show();
		} else if (consumedState instanceof BillingFlow.State.Failure.Cancelled) {
			// nothing
		} else if (consumedState instanceof BillingFlow.State.Failure.ActivationFailed) {
			showErrorDialog(getString(R.string.activate_star_error));
		} else if (consumedState instanceof BillingFlow.State.Failure.BillingError) {
			// Code 3 is the billing library's BILLING_UNAVAILABLE response and gets its own text;
			// other codes show the flow's message.
			if (((BillingFlow.State.Failure.BillingError) consumedState).getCode() == 3) {
				showErrorDialog(getString(R.string.billing_response_result_billing_unavailable));
			} else {
				showErrorDialog(((BillingFlow.State.Failure.BillingError) consumedState).getMessage());
			}
		}
	}

	private void onToolbarBack(View v) {
		finish();
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Java's way to call a Kotlin suspend function through BillingLauncher; finishes the purchase
	 * stored by startVerification.
	 */
	private Object queryPurchase(Continuation callback) {
		return billingFlow.finishPurchase(purchase, callback);
	}

	private void setupToolbar() {
		// The toolbar is added at the top of the root layout only when the layout has none, so a
		// second call does nothing; its back arrow closes the activity until setToolbarTitle
		// rebinds it.
		LinearLayout root = findViewById(R.id.rootPayment);
		View view = root.findViewById(R.id.toolbar);
		if (view != null) {
			return;
		}
		Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.payment_toolbar, root, false);
		toolbar.setTitleTextColor(Color.WHITE);
		root.addView(toolbar, 0);
		toolbar.setNavigationOnClickListener(v1 -> onToolbarBack(v1));
	}

	private void showMessageDialog(String message, final Boolean isError) {
		Dialog messageDialog = new Dialog(this);
		messageDialog.requestWindowFeature(messageDialog.getWindow().FEATURE_NO_TITLE);
		messageDialog.setContentView(R.layout.sms_dialog);
		// The text always goes through "%s %s", so a non-error message starts with a space from
		// the empty prefix.
		String prefix = isError ? "Wystapil blad: " : "";
		((TextView) messageDialog.findViewById(R.id.textSummary)).setText(String.format("%s %s", prefix, message));
		messageDialog.show();
	}

	private void showErrorDialog(String message) {
		showMessageDialog(message, true);
	}

	private void onPurchaseVerified(Boolean response) {
		// Dismissal waits the same 500 ms as the progress dialog posted in startVerification and
		// is posted later, so it runs after that dialog has been shown.
		new Handler(Looper.getMainLooper())
				.postDelayed(() -> dismissDialog(), 500);

		// Only a verified purchase is finished through the billing flow; a failed check leaves it
		// unfinished and says that the star was not activated.
		if (purchase != null && response) {
			BillingLauncher.launch(this, (callback) -> this.queryPurchase(callback));
		} else if (!response) {
			showErrorDialog(getString(R.string.activate_star_error));
		}
	}

	private void showProgress(String message) {
		// Each call replaces the stored dialog; it cannot be cancelled by back or outside taps,
		// only by its cancel button, which closes the activity.
		dialog = new ProgressDialog(this);
		dialog.setMessage(message);
		dialog.setTitle(getString(R.string.please_wait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
				(dialogInterface, i) -> {
					onCancelDialog(dialogInterface, i);
				});
		dialog.show();
	}

	private void onCancelDialog(DialogInterface dialogInterface, int i) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (final Exception e) {
				// Nothing to do
			}
		}
		finish();
	}

	private void startVerification(Purchase purchase, int transactionId, int userId) {
		// A null purchase is ignored: no dialog and no server call.
		if (purchase != null) {
			this.purchase = purchase;

			new Handler(Looper.getMainLooper())
				.postDelayed(() -> showActivatingDialog(), 500);

			Bundle bundle = new Bundle();
			bundle.putString("json", purchase.getOriginalJson());
			bundle.putString("signature", purchase.getSignature());
			bundle.putInt("transactionId", transactionId);
			bundle.putInt("userId", userId);
			// Each call starts a new task; the field keeps only the latest one.
			verifyTask = new PurchaseVerifyTask();
			verifyTask.execute(bundle);
		}
	}

	private void setToolbarTitle(final String title) {
		// setHeader calls this from the JavaScript bridge, off the UI thread, so the view changes
		// are posted with runOnUiThread.
		final Toolbar toolbar = webView.getRootView().findViewById(R.id.toolbar);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toolbar != null) {
					try {
						toolbar.setTitle(title);
						// Once a title is set, the back arrow steps back through WebView history
						// via onBackPressed instead of closing the activity.
						toolbar.setNavigationOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});
					} catch (Exception e) {
						// nothing
					}
				}
			}
		});
	}

	private void dialPhone(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			// The number is trimmed and encoded, e.g. " 123 45 " becomes "tel:123%2045"; the
			// dialer only prefills it, and a SecurityException is ignored.
			callIntent.setData(Uri.parse("tel:" + Uri.encode(number.trim())));
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(callIntent);
		} catch (SecurityException e) {
			// nothing
		}
	}

	public void setupWebView(Bundle savedInstanceState) {
		webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		webView.getSettings().setUserAgentString(App.getAppName());

		// The session auto-login cookie and the login service's cookie for the portal domain are
		// both set before any page is loaded.
		Session.setAutoLoginCookie(webView);
		CookieManager.getInstance().setCookie(".portal.example",
				loginService.getCookie());

		// Each bridge method that dials, texts or pays first checks isPortalPage and returns
		// silently on any other page.
		webView.addJavascriptInterface(new FragmentActivity() {

			private Object launchPurchase(Continuation callback) {
				return billingFlow.launchBillingFlow(new PurchaseInfo[]{purchaseInfo}, callback);
			}

			@JavascriptInterface
			public void callPhone(String number) {
				if (!isPortalPage()) {
					return;
				}
				dialPhone(number);
			}

			@JavascriptInterface
			@Deprecated
			public void setInvertoryForGoogleWallet(String products) {
				try {
					// Only checks that the argument parses as a JSON array; the result is
					// discarded.
					new JSONArray(products);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@JavascriptInterface
			public void openGoogleWallet(String productId) {
				if (!isPortalPage()) {
					return;
				}
				try {
					// The server call runs synchronously on the bridge thread; a missing
					// transactionId or a value of 0 ends here without starting billing.
					Call<GenericJsonApiResponse> call = ApiClient2.getInstance().getApi().createTransaction(productId, String.valueOf(userId));
					Response<GenericJsonApiResponse> response = call.execute();
					JSONObject body = response.body().getJson();
					int transactionId = (body != null && body.has("transactionId")) ? body.getInt("transactionId") : 0;
					if (transactionId > 0) {
						if (billingFlow == null || !billingFlow.isEnabled()) {
							showErrorDialog(PaymentStarActivity.this.getString(R.string.billing_response_result_billing_unavailable));
						} else {
							// Stored in the field so onBillingState can verify with these ids when
							// the Purchased state arrives.
							purchaseInfo = PurchaseInfo.create(productId, transactionId, userId);

							BillingLauncher.launch(PaymentStarActivity.this, (callback) -> this.launchPurchase(callback));
						}
					}
				} catch (IOException e) {
					// nothing
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@JavascriptInterface
			public void sendSMS(String toTelephoneNumber, String message) {
				if (!isPortalPage()) {
					return;
				}
				launchSmsApp(toTelephoneNumber, message);
			}

			@JavascriptInterface
			public void setHeader(String headerTitle) {
				try {
					setToolbarTitle(headerTitle);
				} catch (Exception e) {
					ErrorReporter.logException(e);
				}
			}

		}, "Android");

		// The URL ends with "?" and every parameter starts with "&", e.g. user 5 and star type 2
		// give "...klubgwiazd?&user_id=5&star_type=2&appVersion=" plus the version code.
		String url = "https://android.portal.example/klubgwiazd?";
		if (userId > 0) {
			url += "&user_id=" + userId;
		}
		if (starType > 0) {
			url = url + "&star_type=" + starType;
		} else {
			url = url + "&hide_user_photo=1";
		}
		url = url + "&appVersion=" + AppHelpers.getVersionCode(getApplicationContext());

		// A recreated activity does not reload; onRestoreInstanceState restores the saved WebView
		// state instead.
		if (savedInstanceState == null) {
			webView.loadUrl(url);
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				try {
					if (pageDialog != null && pageDialog.isShowing()) {
						pageDialog.dismiss();
					}
				} catch (final Exception e) {
					// Nothing to do
				}
			}

			@Override
			public void onPageStarted(final WebView view,
									  final String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Recorded for isPortalPage, so each navigation or redirect updates the page the
				// bridge checks.
				pageUrl = url;

				// The loading dialog is created once per activity; it stays non-null after
				// dismissal, so only the first page load shows it.
				if (pageDialog == null && !isFinishing()) {
					pageDialog = ProgressDialog.show(PaymentStarActivity.this,
							"", "Wczytywanie...", true, true);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				String path = uri.getPath();

				// On the own domain only the terms and the star club pages stay; PDFs elsewhere open externally.
				if (extractRootDomain(url).equals("portal.example")) {
					// The first 11 characters are exactly the length of "/klubgwiazd", so e.g.
					// "/klubgwiazd/pay" stays; any other portal path calls onBackPressed, which
					// goes back in WebView history or leaves the activity.
					if ((path.equalsIgnoreCase("/regulamin")) || (path.length() >= 11 && Arrays.asList(new String[]{"/klubgwiazd"}).contains(path.substring(0, 11)))) {
						// Nothing
					} else {
						onBackPressed();
						return false;
					}
				} else {
					if (url.contains(".")) {
						// The extension runs from the last dot of the whole URL and is matched
						// case-sensitively, so "doc.pdf" opens externally but "doc.PDF" or
						// "doc.pdf?x=1" does not.
						String extension = url.substring(url.lastIndexOf("."));
						if (Arrays.asList(new String[]{".pdf"}).contains(extension)) {
							ExternalViewer.open(view.getContext(), url, null);
						}
					}
				}

				// Every branch returns false, so the WebView still loads the URL itself, PDFs
				// included.
				return false;
			}

		});

		setupToolbar();
	}

	@Override
	public void onBackPressed() {
		if (!isFinishing()) {
			// Goes back in page history first and leaves the activity only when there is none.
			if (this.webView != null && this.webView.canGoBack()) {
				this.webView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so the views inflated afterwards use it.
		setTheme(AppTheme.RenlabexThemeLight);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		loginService = new HuaweiIdFlavoredService(getApplicationContext(),
				this, getActivityResultRegistry());
		billingFlow = new PlayBillingFlow(this);

		// Observed with this activity as lifecycle owner, so billing states are delivered only
		// while it is alive.
		billingFlow.getState().observe(this, value -> {
			onBillingState(value);
		});

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// The "user_id" and "star_type" extras are read first; the camelCase keys are used
				// only when those are missing or zero.
				userId = bundle.getInt("user_id", 0);
				starType = bundle.getInt("star_type", 0);
			}
			if (userId == 0) {
				userId = intent.getIntExtra("userId", 0);
			}
			if (starType == 0) {
				starType = intent.getIntExtra("starType", 0);
			}
		}

		setupWebView(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runtime exceptions during this cleanup are caught and ignored.
		try {
			if (webView != null) {
				webView.setWebViewClient(null);
				webView = null;
			}

			if (billingFlow != null) {
				// A purchase still in the Purchased state is handed to a unique worker; REPLACE
				// drops any earlier pending run of the same name, and the 1 ms delay starts it
				// almost at once.
				if (billingFlow.getState().getValue() instanceof BillingFlow.State.Success.Purchased) {
					WorkManager.getInstance(this).enqueueUniqueWork("paymentsWorker",
							ExistingWorkPolicy.REPLACE,
							new OneTimeWorkRequest.Builder(PaymentsWorker.class)
									.setInitialDelay(1, TimeUnit.MILLISECONDS)
									.build());
				}

				billingFlow.onDispose();
				billingFlow = null;
			}
		} catch (RuntimeException ignored) {
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (webView != null)
			webView.restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null)
			webView.saveState(outState);
	}

}
