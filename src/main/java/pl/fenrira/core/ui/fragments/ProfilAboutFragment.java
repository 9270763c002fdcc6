/*
 * Shows a user's profile "about" page in a WebView, loaded from a URL built from the login
 * argument, with a skeleton view drawn over it while each page loads. Links the page follows
 * become app events by matching regexes in a fixed order (profile, edit section, a keyword); links
 * to other hosts open in an external viewer. Resource requests to hosts outside a short list get
 * empty responses. Page JavaScript can call a bridge object to clear the touch listener or start
 * the gift flow on the UI thread. Between onResume and onPause the fragment is on the event bus,
 * and it reloads the page when profile data has changed.
 */
package pl.fenrira.core.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.SolnoTixOpenEvent;
import pl.fenrira.core.events.gift.SendGiftSuccessEvent;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.events.profil.ProfilDataChangedEvent;
import pl.fenrira.core.events.profil.ProfileSectionOpenEvent;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.ui.dialogs.GiftDialogFragment;
import pl.fenrira.core.ui.dialogs.GiveGiftDialog;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.utils.EventBus2;

public class ProfilAboutFragment extends Fragment {

	/**
	 * The login and the profile go into the arguments, so the URL and the profile are there again
	 * after re-creation; login and userId are null then.
	 */
	public static ProfilAboutFragment newInstance(StaticProfilData profil) {
		ProfilAboutFragment fragment = new ProfilAboutFragment();
		fragment.login = profil.getLogin();
		fragment.userId = profil.getId();
		fragment.profile = profil;

		Bundle args = new Bundle();
		args.putString("ARG_LOGIN", fragment.login);
		args.putParcelable("ARG_PROFILE", profil);
		fragment.setArguments(args);
		return fragment;
	}

	private WebView                 webView;
	private String                  login;
	private View.OnTouchListener    touchListener;
	private GiveGiftDialog          giftDialog;
	private Integer                 userId;
	private StaticProfilData        profile;
	private View                    skeletonView;
	private Pattern                 profilePattern;
	private Pattern                 editPattern;
	private Pattern                 solnoTixPattern;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		Session.setAutoLoginCookie(getActivity().getApplicationContext());
		// Read from the arguments on every creation, so the profile is present after re-creation
		// even though the fields set in newInstance are not.
		profile = getArguments().getParcelable("ARG_PROFILE");
		// Matches a path ending in /profil/ plus letters and digits, with an optional slash; group
		// 1 is the login, e.g. "/profil/abc12/" gives "abc12", while "/profil/abc12/about" does
		// not match because of the end anchor.
		profilePattern = Pattern.compile("/profil/([a-zA-Z0-9]+)/?$");
		// Group 2 is either the literal word or exactly one digit, so an edit path ending in "/3"
		// matches but one ending in "/12" does not.
		editPattern = Pattern.compile("/profil/([a-zA-Z0-9]+)/edycja/(podstawowe|\\d)$");
		// Matches the keyword anywhere in the URL, ignoring case.
		solnoTixPattern = Pattern.compile("klubgwiazd", Pattern.CASE_INSENSITIVE);

		RelativeLayout container2 = new RelativeLayout(getContext());
		container2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		webView = new WebView(getActivity());
		webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Colour 0 is fully transparent, so what lies behind the WebView shows through.
		webView.setBackgroundColor(0);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// The page sees this object as "Android"; only its JavascriptInterface methods are
		// callable from script.
		webView.addJavascriptInterface(new FragmentActivity() {
			@JavascriptInterface
			public void focusInfo() {
				webView.setOnTouchListener(null);
			}

			@JavascriptInterface
			public void giveGiftAndroid() {
				// Bridge calls arrive on a WebView background thread; posting to the WebView runs
				// the gift dialog code on the UI thread.
				webView.post(new Runnable() {
					@Override
					public void run() {
						onGiveGiftClicked();
					}
				});
			}
		}, "Android");

		webView.setWebViewClient(new AboutWebViewClient());
		if (touchListener != null) {
			webView.setOnTouchListener(touchListener);
		}

		String url = String.format("%sprofil/%s/about?version=new&css=v2", "https://android.community.example/", getArguments().getString("ARG_LOGIN"));

		// A fresh creation loads the URL; a re-creation restores the history saved in
		// onSaveInstanceState instead.
		if (savedInstanceState == null) {
			webView.loadUrl(url);
		} else {
			webView.restoreState(savedInstanceState);
		}

		skeletonView = inflater.inflate(AppResources.LayoutRes.skeleton_userdata, container, false);

		container2.addView(webView);
		// Added after the WebView, so the skeleton draws on top until onPageFinished hides it.
		container2.addView(skeletonView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		return container2;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus2.getInstance().unregister(this);
		if (giftDialog != null) {
			try {
				giftDialog.dismiss();
				giftDialog = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus2.getInstance().register(this);
	}

	@Subscribe
	public void onProfileAboutEditCloseEvent(ProfilDataChangedEvent profileChangeEvent) {
		if(profileChangeEvent.isChanged()) {
			// The skeleton covers the page at once, until onPageFinished hides it after the
			// reload.
			skeletonView.setVisibility(View.VISIBLE);
			webView.reload();
		}
	}

	private void onGiveGiftClicked() {
		// Zero or negative giftsAvailable shows a toast and opens no dialog.
		if(!(profile.getGiftsAvailable() > 0)) {
			Toast.makeText(getActivity(), AppResources.StringRes.profil_gifts_not_allowed, Toast.LENGTH_SHORT).show();
			return;
		}

		GiftDialogFragment dialog = GiftDialogFragment.newInstance(profile);
		DialogHelper.show(getActivity().getSupportFragmentManager(), dialog);
	}


	@Subscribe
	public void onSendGiftSuccessEvent(SendGiftSuccessEvent sendGiftSuccessEvent) {

	}

	private class AboutWebViewClient extends WebViewClient {

		@Override
		@SuppressLint("Deprecation")
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			try {
				// The leading dot lets endsWith match the domain itself and its subdomains alike,
				// e.g. host "community.example" becomes ".community.example" and matches, while
				// "othercommunity.example" becomes ".othercommunity.example" and does not.
				final String domain = "." + new URI(url).getHost().toLowerCase();
				// A host that is one of these domains or a subdomain of one is loaded normally,
				// and any other request gets an empty body.
				boolean isValidGate = domain.endsWith(".community.example") || domain.endsWith(".community-mirror.example") || domain.endsWith(".fonts.gstatic.com");
				if (isValidGate) {
					return super.shouldInterceptRequest(view, url);
				} else {
					return new WebResourceResponse("", "", new ByteArrayInputStream(new byte[0])); // Empty response
				}
			} catch (Exception e) {
				// A URL that cannot be parsed or has no host lands here and is loaded normally.
				return super.shouldInterceptRequest(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			skeletonView.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the WebView's size in the layout while the half-rendered page stays
			// hidden.
			view.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.setVisibility(View.VISIBLE);
			skeletonView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The first matching pattern posts its event and returns true, so the WebView itself
			// does not navigate; the order decides which event a URL yields.
			Matcher matcher = profilePattern.matcher(url);
			if(matcher.find()) {
				EventBus2.getInstance().post(new ProfileOpenEvent(1, matcher.group(1)));
				return true;
			}

			matcher = editPattern.matcher(url);
			if(matcher.find() && matcher.group(2) != null) {
				// The literal word maps to section 5 like the default, and a digit maps to itself,
				// e.g. an edit path ending in "/3" posts "3".
				int section = 5;
				if("podstawowe".equals(matcher.group(2))) {
					section = 5;
				} else {
					section = Integer.parseInt(matcher.group(2));
				}

				EventBus2.getInstance().post(new ProfileSectionOpenEvent(String.valueOf(section)));
				return true;
			}

			matcher = solnoTixPattern.matcher(url);
			if(matcher.find()) {
				EventBus2.getInstance().post(new SolnoTixOpenEvent());
				return true;
			}

			// Every other URL also returns true: hosts other than the main domain open through
			// ACTION_VIEW, and the main domain does nothing.
			try {
				URI uri = new URI(url);
				String domain = uri.getHost();
				domain = domain.startsWith("www.") ? domain.substring(4) : domain;
				if (!domain.equalsIgnoreCase("community.example")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			} catch (Exception e) {
			}
			return true;
		}
	}
}
