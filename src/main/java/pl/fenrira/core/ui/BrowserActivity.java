/*
 * Hosts a BrowserFragment that reads its page and settings from the launching intent, which is
 * usually built with BrowserIntent. The activity closes with a slide transition on a back press
 * when the fragment is absent or blocks back, or when a BrowserCloseEvent arrives. It listens to
 * the event bus only while resumed. A static flag records whether an instance is between onStart
 * and onStop.
 */
package pl.fenrira.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import browserevents.BrowserCloseEvent;
import app.profile.BrowserFragment;
import logging.Logger2;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.R.anim;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class BrowserActivity extends AbstractActivity {

	/**
	 * Static, so one flag serves every instance of this activity.
	 */
	private static boolean started = false;

	/**
	 * The isFinishing check stops a back press and a close event that arrive together from calling
	 * finish and the transition twice.
	 */
	private void finishWithTransition() {
		if (!isFinishing()) {
			finish();
			overridePendingTransition(anim.slide_in_from_left, anim.slide_out_from_right);
		}
	}

	/** Opens the browser from the activity with the intent's page and settings. */
	public static void start(android.app.Activity activity, BrowserIntent intent) {
		activity.startActivity(intent);
	}

	public static boolean isStarted() {
		return started;
	}

	@Override
	public void onBackPressed() {
		BrowserFragment fragment = (BrowserFragment) getSupportFragmentManager().findFragmentByTag("BrowserFragment");
		// When the fragment exists and isBackBlocked is false, the press is swallowed here and the
		// activity stays open.
		if (fragment == null || fragment.isBackBlocked()) {
			finishWithTransition();
		}
	}

	@com.squareup.otto.Subscribe
	public void onBrowserCloseEvent(BrowserCloseEvent event) {
		finishWithTransition();
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(LayoutIds.activity_browser);

		Intent intent = getIntent();
		// newInstance receives the whole intent, so the extras set by BrowserIntent reach the
		// fragment; the "BrowserFragment" tag is what onBackPressed looks up.
		if (intent != null) {
			BrowserFragment fr = BrowserFragment.newInstance(intent);
			getSupportFragmentManager().beginTransaction().replace(ResourceIds.fragmentContainer, fr, "BrowserFragment").commit();
		} else {
			Logger2.error("No content");
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus2.getInstance().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus2.getInstance().register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}

	public static class BrowserIntent extends Intent {
		public BrowserIntent(Context context) {
			super(context, BrowserActivity.class);
		}

		public void setCheckUrl(boolean check) {
			this.putExtra("check_url", check);
		}

		public void setUrl(String url) {
			if (url != null) url = url.replace("http://", "https://");
			this.putExtra("url", url);
		}

		/** Without the toolbar the page shows alone (BrowserFragment's no_title_bar). */
		public void setShowToolbar(boolean show) {
			// Stored inverted, so setShowToolbar(false) puts no_title_bar=true.
			this.putExtra("no_title_bar", !show);
		}
	}
}
