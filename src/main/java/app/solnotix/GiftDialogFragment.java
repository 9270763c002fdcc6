package app.solnotix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.appbar.ScrollDialogHelper;
import pl.fenrira.core.events.gift.SendGiftSuccessEvent;
import pl.fenrira.core.events.gift.GiftDialogCloseEvent;
import pl.fenrira.core.events.gift.GiftSendFailEvent;
import pl.fenrira.core.events.gift.GiftSelectedEvent;
import app.data.UserDataHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.events.pw.PwTalkOpenEvent;
import pl.fenrira.core.models.Gift;
import pl.fenrira.core.models.GiftCategory;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.User;
import pl.fenrira.core.models.UserData;
import pl.fenrira.core.ui.views.CustomSwipeViewPager;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.AppHelpers;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.ServiceLocator;
import solnotix.SolnoTixExchangeDialog;
import pl.fenrira.core.utils.analytics.AnalyticsEvents;

/**
 * GiftDialogFragment
 *
 * Dialog fragment containing a view pager and a tab layout to display a list of gifts
 * and available categories.
 *
 */
public class GiftDialogFragment extends biz.laenger.android.vpbs.ViewPagerBottomSheetDialogFragment
{

	/**
	 * Restored from the saved instance state in onCreate, because the static factories set it
	 * directly and a recreated fragment would otherwise lose it.
	 */
	private StaticProfilData profileData;
    /**
     * Set only through newInstanceFromUser. It stays false for newInstance and is not saved across
     * recreation.
     */
    private boolean dismissOnSend;

    /**
     * A separate subscriber object, so its registration can run from onCreate to onDestroy while
     * the fragment itself registers only from onResume to onPause.
     */
    private final GiftEventSubscriber eventSubscriber = new GiftEventSubscriber();
    /**
     * Main-looper handler for the delayed skeleton and error animations. onDestroyView clears all
     * its callbacks so none runs against a destroyed view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private User currentUser;
    private GiftLoadTask loadTask;

    private GiftViewHolder viewHolder;


    /**
     * Safe to call more than once. Clearing the field means a later call does nothing, and
     * onDismiss and onStop can both call it.
     */
    private void cancelLoadTask() {
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }


    /**
	 * Inner class intended for the EventBus to subscribe to and catch
	 * close requests through {@link GiftDialogCloseEvent}.
	 */
	private class GiftEventSubscriber {

		/**
		 * Empty handler. It has no effect beyond subscribing this type.
		 */
		@com.squareup.otto.Subscribe
		public void onGiftDialogOpenEvent(UserDataHolder holder) {
		}

		/**
		 * The state-loss variant lets the close event dismiss the dialog even after
		 * onSaveInstanceState has run.
		 */
		@com.squareup.otto.Subscribe
		public void onGiftDialogCloseEvent(GiftDialogCloseEvent event) {
			// close dialog when event is delivered
			dismissAllowingStateLoss();
		}

	}


	/**
	 * Creates a new instance of GiftDialogFragment with the given arguments
	 *
	 * @param data that will be stored and used in this dialog when sending a gift.
	 * @return GiftDialogFragment dialog.
	 */
	public static GiftDialogFragment newInstance(StaticProfilData data) {

		// Creating the fragment with the plain constructor leaves dismissOnSend false.
		GiftDialogFragment fragment = new GiftDialogFragment();
		fragment.profileData = data;
		return fragment;

	}


	/**
	 * Builds the profile data from the user's id, login and 96-pixel avatar only. No other user
	 * fields are carried over.
	 */
	public static GiftDialogFragment newInstanceFromUser(UserData user, boolean dismissOnSend) {

		StaticProfilData data = new StaticProfilData();
		data.setId(user.getId());
		data.setLogin(user.getLogin());
		data.setAvatar(user.getAvatar96());

		GiftDialogFragment fragment = new GiftDialogFragment();
		fragment.profileData = data;
		fragment.dismissOnSend = dismissOnSend;
		return fragment;

	}


	/**
	 * Shows a message dialog for the current profile.
	 *
	 * @param message text to be shown in dialog.
	 * @param errorStyle selects the dialog flags (1032 when set, 8 otherwise).
	 */
	private void showDialogMessage(String message, boolean errorStyle) {
		// The two literal flag values select the dialog style and are passed unchanged to the
		// builder.
		SolnoTixExchangeDialog dialogUserMessage = new SolnoTixExchangeDialog.Builder(errorStyle ? 1032 : 8)
				.setMessage(message)
				.setFaces(profileData.getId())
				.setAvatars(profileData.getAvatar())
				.build();
		// Uses the fragment manager this dialog is attached to, so this call needs an attached
		// fragment.
		ScrollDialogHelper.showDialog(getFragmentManager(), dialogUserMessage);
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// collect current user information
		currentUser = Session.getCurrentUser(getContext().getApplicationContext());

		// restore previous profile data passed
		if(savedInstanceState != null) {
			// Overrides whatever the factory set, because after recreation the fields set by the
			// factory are gone.
			profileData = savedInstanceState.getParcelable("profileData");
		}

		// Runs after the restore, so it needs profileData to be non-null here. Each onCreate
		// starts a fresh load task.
		loadTask = new GiftLoadTask(profileData.getId());
		loadTask.execute();

		// register as event subscriber
		EventBus2.getInstance().register(eventSubscriber);

	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// inflate layout
		View view = inflater.inflate(LayoutIds.dialog_gift, container, false);
		// The view holder is created later in onViewCreated, not here.
		return view;
	}


	@Override
	public void onDestroy() {

		super.onDestroy();

		// unregister as event subscriber
		EventBus2.getInstance().unregister(eventSubscriber);

	}


	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// Passing null removes every pending callback and message, including the delayed
		// hideSkeleton and animateErrorIn calls.
		handler.removeCallbacksAndMessages(null);

	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		try {
			// Clearing the holder makes a late onPostExecute or hideSkeleton skip its view
			// updates.
			viewHolder = null;

			// Any exception thrown during this cleanup is ignored, so dismissal always completes.
			cancelLoadTask();

		} catch (Exception ignored) {
		}
	}


	@SuppressWarnings("unused")
	@com.squareup.otto.Subscribe
	public void onGiftDialogCloseEvent(GiftDialogCloseEvent event) {
		// Same close handling as the inner subscriber, but active only between onResume and
		// onPause.
		dismissAllowingStateLoss();
	}


	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. The send and fail handlers on this class
		// therefore only fire while the dialog is resumed.
		EventBus2.getInstance().unregister(this);
	}


	/**
	 * Registers this fragment for events while it is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		EventBus2.getInstance().register(this);
	}


	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Key must match the one read back in onCreate.
		bundle.putParcelable("profileData", profileData);
	}



	@SuppressWarnings("unused")
	@com.squareup.otto.Subscribe
	public void onSendGiftFailEvent(GiftSendFailEvent error) {

		// parse error
		String msg     = error.getMessage();
		int code = error.getCode();

		// process error
		switch(code) {
			// Two server codes get a profile message dialog: 218 uses the plain style and 216 the
			// error style. Every other code shows a toast.
			case 218:
				showDialogMessage(getString(StringRes.profil_nomore_gift), false);
				break;
			case 216:
				showDialogMessage(getString(StringRes.profil_exchange_gifts), true);
				break;
			default:
				// Falls back to the generic error string when the server sent no message.
				Toast.makeText(getActivity(), msg != null ? msg : getString(StringRes.error_occurred), Toast.LENGTH_LONG).show();
				break;
		}

	}


	/**
	 * Posts a talk open event for the current profile and closes the dialog if requested.
	 *
	 * @param event with the data of the gift being sent.
	 */
	@SuppressWarnings("unused")
	@com.squareup.otto.Subscribe
	public void onSendGiftLoaderEvent(GiftSelectedEvent event) {
		// Profile id, login and avatar come from profileData. The visibility flag and gift id come
		// from the event.
		PwTalkOpenEvent openPwEvent = new PwTalkOpenEvent.PwTalkOpenEventBuilder(profileData.getId(), profileData.getLogin())
				.withThreadId(profileData.getAvatar())
				.withVisible(event.isShowLoader())
				.withChatTotal(event.getGiftId())
				.build();

		EventBus2.getInstance().post(openPwEvent);

        // Only newInstanceFromUser can make this true. Otherwise the dialog stays open after the
        // talk event is posted.
        if(dismissOnSend) {
            dismissAllowingStateLoss();
        }
	}


	/**
	 * Tracks the sent gift and closes the dialog.
	 *
	 * @param event of the successfully sent gift.
	 */
	@SuppressWarnings("unused")
	@com.squareup.otto.Subscribe
	public void onSendGiftSuccessEvent(SendGiftSuccessEvent event) {

        // Tracking only happens while the host checked by getActivity() is non-null. Dismissal below happens
        // either way.
        if(getActivity() != null ) { // Tracking Events normal Gift
            AnalyticsEvents.INSTANCE.trackGiftSent(ServiceLocator.INSTANCE.getEventTracker(), 0, event.getGiftId());
        }
        // the dialog may already be detached, so run safe
		try { dismissAllowingStateLoss(); } catch (Exception e) { }
	}


	@Override
	public void onStop() {
		// The task is also cancelled here, so a stopped dialog does not receive load results. When
		// the dialog comes back, onStart starts a new load if no gifts were shown yet.
		super.onStop();
		// cancel gift load task
		cancelLoadTask();
	}


	@Override
	public void onStart() {
		super.onStart();
		// restart a gift load that onStop cancelled before the gifts were shown
		if(loadTask == null && viewHolder != null && viewHolder.viewPager.getAdapter() == null) {
			loadTask = new GiftLoadTask(profileData.getId());
			loadTask.execute();
		}
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// init view holder
		viewHolder = new GiftViewHolder(view);
		// The fragment's handler is shared with the holder, so one removeCallbacksAndMessages call
		// in onDestroyView clears both.
		viewHolder.setHandler(handler);

		// show skeleton for initial state
		viewHolder.showSkeleton(true, false);

	}


	/**
	 * GiftLoadTask
	 *
	 * Execution task for loading gift contents and metadata and updating their views.
	 *
	 */
	@SuppressWarnings({"deprecation", "unchecked"})
	@TargetApi(11)
	private class GiftLoadTask extends AsyncTask<Void, Void, Boolean> {

		// Captured when the task is created, so a later change to profileData does not affect this
		// load.
		private int profileId;
		private ArrayList categories;
		private SparseArray giftsByCategory;
		// Stays 0 when the response has no error object or the object has no code. Only
		// errorMessage decides the error branch.
		private int errorCode;
		private String errorMessage;


		public GiftLoadTask(int profileId) {
			this.profileId = profileId;
		}


		/**
		 * Hides the gift progress skeleton (if present in view).
		 */
		private void hideSkeleton() {
			// Null after dismissal. This check covers the 200 ms delayed call.
			if(viewHolder != null) {
				viewHolder.showSkeleton(false, true);
			}
		}


		@Override
		protected Boolean doInBackground(Void... params) {

			// fetch gift data from server
			JSONObject response = ApiClient2.fetchJsonByPage(profileId);

			// this is the return value
			boolean status = false;

			try {

				// The status must be exactly "OK". A null response or any other status returns
				// false without parsing.
				if (response != null && response.has("status") && response.getString("status").equals("OK")) {

					// this is the fixed status now
					status = true;

					// check for a possible error message included in response
					if (response.has("error")) {
						JSONObject error = response.optJSONObject("error");
						if (error != null) {
							errorCode = error.optInt("code", 0);
							// A null default keeps errorMessage null when there is no message, so
							// onPostExecute takes the success branch.
							errorMessage = error.optString("message", null);
						}
					}

					// make sure needed data is available
					if(response.has("categories") && response.has("gifts")) {

						// grab category and item arrays
						JSONArray categoryArray = response.getJSONArray("categories");
						// Both arrays must be present. If either is missing, categories stays null
						// and the pager gets zero pages.
						JSONArray itemArray = response.getJSONArray("gifts");

						// create categories array
						categories = new ArrayList();

						// create sparse array structure to place each gift into its proper category
						giftsByCategory = new SparseArray(categories.size());

						// loop through and generate structures for each category from data
						for(int i=0; i < categoryArray.length(); i++) {

							// grab potential category record
							JSONObject categoryRecord = categoryArray.getJSONObject(i);

							// instantiate a more relevant and controllable data model object as a container for the data at hand
							GiftCategory category = new GiftCategory(categoryRecord.getInt("id"), categoryRecord.getString("name"));
							// Keeps server order. That order becomes the tab and page order.
							categories.add(category);

						}



						// loop through and generate structures for each gift item from data
						for(int i=0; i < itemArray.length(); i++) {

							// grab potential gift item record
							if(itemArray.getJSONObject(i) != null && itemArray.getJSONObject(i).has("categories")) {
								// Gifts without a "categories" array are skipped and appear in no
								// tab.
								JSONObject itemRecord = itemArray.getJSONObject(i);
								JSONArray categoryIdList = itemRecord.getJSONArray("categories");

								// instantiate a more relevant and controllable data model object as a container for the data at hand
								Gift gift = new Gift(
										itemRecord.getInt("id"),
										itemRecord.getString("name"),
										itemRecord.getInt("isNew") == 1
								);
								// Worked example: a gift in categories [3, 5] is placed into both
								// the category-3 array and the category-5 array under its own id.
								SparseArray<Gift> giftSparseArray;

								// for each category this gift is in...
								for(int j=0; j < categoryIdList.length(); j++) {

									// collect category id
									int categoryId = categoryIdList.getInt(j);

									// grab gift list relative to this category, or make a new one if necessary
									giftSparseArray = (SparseArray<Gift>) giftsByCategory.get(categoryId);
									// Created on first use. Categories that no gift references get
									// no entry, and their pages receive null.
									if(giftSparseArray == null) giftSparseArray = new SparseArray<Gift>();

									// add gift to category list, so it can be fetched according to selected category
									giftSparseArray.append(gift.id, gift);
									// Re-appending an existing key replaces the value with the
									// same array, so the mapping stays unchanged.
									giftsByCategory.append(categoryId, giftSparseArray);

								}

							}

						}

					}

				} else if (response != null && response.optJSONObject("error") != null) {
					// An error object sent with any other status is shown as well.
					JSONObject error = response.optJSONObject("error");
					errorCode = error.optInt("code", 0);
					errorMessage = error.optString("message", null);
				}

			} catch (JSONException e) {
				// A JSON error at any point throws away the whole result, even if it happens after
				// the status was accepted.
				Logger2.log("GetGiftList JSONException: %s", e.getMessage());
				status = false;
			}

			return status;

		}


		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			// Results are dropped if the fragment is no longer alive, because the code below
			// touches its views and child fragment manager.
			if(!AppHelpers.isFragmentAlive(GiftDialogFragment.this)) return;

			// Checked before the result, so an OK response that carries an error message shows the
			// overlay instead of the gifts.
			if(errorMessage != null) {
				if(viewHolder != null)
					viewHolder.showError(errorMessage);
			} else if(result) {
				// set gift items on recycler
				if(viewHolder != null) {
					// Uses the child fragment manager because the pages are nested inside this
					// dialog.
					viewHolder.setPagerAdapter(new GiftPagerAdapter(getChildFragmentManager(), categories, giftsByCategory));

					// The 200 ms delay gives the pager time to lay out before the skeleton fades.
					handler.postDelayed(this::hideSkeleton, 200);
				}
				// Released after the adapter takes the references, so the task keeps no copies.
				categories = null;
				giftsByCategory = null;
			} else {
				// On failure the skeleton stays visible and no error is shown.
				Logger2.log("Error Gifts");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}


	/**
	 * GiftPagerAdapter
	 *
	 * {@link androidx.viewpager.widget.PagerAdapter} implementation for the gift view pager.
	 * Creates a fragment for each category with respective viewable gifts.
	 *
	 */
	public static class GiftPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

		private final ArrayList categories;
		private final SparseArray giftsByCategory;
		/**
		 * True when no sparse map is given. Pages then read each category's own gifts list instead
		 * of the map.
		 */
		private boolean useGiftList;

		public GiftPagerAdapter(FragmentManager fragmentManager, ArrayList categories) {
			this(fragmentManager, categories, null);
		}

		public GiftPagerAdapter(FragmentManager fragmentManager, ArrayList categories, SparseArray giftsByCategory) {

			super(fragmentManager);

			this.categories = categories;
			this.giftsByCategory = giftsByCategory;
			this.useGiftList = giftsByCategory == null;

		}

		@Override
		public int getCount() {
			// Zero pages when the categories list is null.
			return categories != null ? categories.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return ((GiftCategory) categories.get(position)).name;
		}

		@Override
		public Fragment getItem(int position) {
			// In sparse mode, a category with no gifts passes null, and that page then shows no
			// items.
			return useGiftList
					? GiftListFragment.newInstanceFromList(((GiftCategory) categories.get(position)).gifts)
					: GiftListFragment.newInstanceFromSparse((SparseArray)giftsByCategory.get(((GiftCategory)categories.get(position)).id));
		}

		/**
		 * Inflated without a parent because TabLayout attaches it as the tab's custom view.
		 */
		public View createTabView(Context context, int position) {
			View view = LayoutInflater.from(context).inflate(LayoutIds.item_tab_gift, null, false);
			TextView textView = (TextView)view.findViewById(ResourceIds.title);
			textView.setText(getPageTitle(position));
			return view;
		}


	}


	/**
	 * GiftViewHolder
	 *
	 * Provides access to UI for gift view.
	 *
	 */
	private class GiftViewHolder {

		final View root;
		final TabLayout tabLayout;
		final CustomSwipeViewPager viewPager;
		final View skeleton;
        final View errorOverlay;
		final TextView errorMessage;
		Handler handler;


		GiftViewHolder(View root) {
			this.root = root;
			this.tabLayout = (TabLayout) root.findViewById(ResourceIds.tab_categories);
			this.viewPager = (CustomSwipeViewPager) root.findViewById(ResourceIds.viewpager_gifts);
            this.skeleton = root.findViewById(ResourceIds.gift_skeleton);
            this.errorOverlay = root.findViewById(ResourceIds.overlay_error);
			this.errorMessage = (TextView) root.findViewById(ResourceIds.overlay_error_message);

			// Tabs are created from the pager adapter, so they only exist after setPagerAdapter.
			this.tabLayout.setupWithViewPager(viewPager);

			biz.laenger.android.vpbs.BottomSheetUtils.setupViewPager(viewPager);
		}


		private void animateErrorIn() {

            // position overlay and animate it in
			positionOverlay(root, errorOverlay);
			errorOverlay.animate().alpha(1)
					.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator())
					.setDuration(250).start();

		}


		/**
		 * Calculates and adjusts a {@param view} to be fully well positioned in the middle of the
		 * given {@param clipBox} area.
		 *
		 * @param clipBox area of reference to position at the center.
		 * @param view to be repositioned.
		 */
		void positionOverlay(View clipBox, View view) {

			if(view != null && clipBox != null) {
				// Height of the part of the root still on screen when the root is shifted by a
				// translation.
				float availableSpace = clipBox.getHeight() - clipBox.getTranslationY();
				float itemHeight = view.getHeight() - (view.getPaddingTop() + view.getPaddingBottom());
				// Worked example: root 800, item 200, translation 400. Top-aligned gives 300,
				// bottom-aligned gives 100. The smaller, 100, is used.
				float clipTopAligned = (clipBox.getHeight() / 2) - (itemHeight / 2);
				float clipBottomAligned = (availableSpace / 2) - (itemHeight / 2);
				// Clamped at zero, so the overlay is never moved above the root's top.
				view.setTranslationY(Math.max(0, Math.min(clipTopAligned, clipBottomAligned)));
			}

		}


		/**
		 * Removes the tab paddings and uses the first tab's paddings as margins instead.
		 *
		 * @param tabLayout target to adjust padding from its children.
		 */
		void styleTabs(TabLayout tabLayout) {

			ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);

			if (tabs != null) {
				// A value of -1 marks that no tab has been measured yet. In practice only the
				// first tab's padding is captured.
				int leftMargin = -1;
				int rightMargin = -1;
				for (int i = 0; i < tabs.getChildCount(); i++) {
					View tab = tabs.getChildAt(i);
					//Reduce the minimum width of each tab.
					tab.setMinimumWidth(0);
					if (leftMargin == -1 || rightMargin == -1) {
						// Read before the padding is cleared below. Reading after that would give
						// zero.
						leftMargin = tab.getPaddingLeft();
						rightMargin = tab.getPaddingRight();
					}
					//Now remove horizontal padding from the tabs.
					tab.setPadding(0, tab.getPaddingTop(), 0, tab.getPaddingBottom());
					//use the former padding as margins.
					ViewGroup.MarginLayoutParams tabLayoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
					tabLayoutParams.leftMargin = leftMargin;
					tabLayoutParams.rightMargin = rightMargin;
					tab.requestLayout();
				}
			}

		}


		public void setHandler(Handler handler) {
			this.handler = handler;
		}


		/**
		 * Setup tab views associated to each pager page.
		 *
		 * @param adapter currently working for this view.
		 */
		void applyTabViews(GiftPagerAdapter adapter) {
			// initialize tab highlights
			for (int i = 0; i < tabLayout.getTabCount(); i++) {
				TabLayout.Tab tab = tabLayout.getTabAt(i);
				if (tab != null)
					tab.setCustomView(adapter.createTabView(getContext(), i));
			}
			// customize tab padding
			styleTabs(tabLayout);
		}


		/**
		 * Takes care of showing or hiding the skeleton screen.
		 *
		 * @param show flag to decide whether to show or hide.
		 */
		void showSkeleton(final boolean show, boolean withAnim) {

			// update view to show or hide skeleton
			if(!withAnim) {
				skeleton.setVisibility(show ? View.VISIBLE : View.GONE);
			} else {

				// configure animation and listener to control completion
				skeleton.setAlpha(show ? 0 : 1);
				skeleton.setVisibility(View.VISIBLE);
				skeleton.animate().alpha(show ? 1 : 0).setDuration(300).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// hide skeleton when done
						if(!show) {
							skeleton.setVisibility(View.GONE);
						}
					}
				}).start();

			}

		}


		/**
		 * Sets a new pager adapter as content provider for this view and connects tab scheme.
		 *
		 * @param adapter new provider tied to reload and show new values.
		 */
		@SuppressWarnings("deprecation")
		void setPagerAdapter(androidx.fragment.app.FragmentStatePagerAdapter adapter) {
			viewPager.setAdapter(adapter);
			// Keeps one neighbouring page alive on each side.
			viewPager.setOffscreenPageLimit(1);
			// Custom tab views are applied only for GiftPagerAdapter. Other adapters keep the
			// default tabs.
			if(adapter instanceof GiftPagerAdapter)
				applyTabViews((GiftPagerAdapter)adapter);
		}


		/**
		 * Displays an error layout with a given {@param message}.
		 *
		 * @param message to be shown as error.
		 */
		void showError(String message) {
			errorMessage.setText(message);
            // Starts transparent so animateErrorIn can fade it in after the 100 ms delay.
            errorOverlay.setAlpha(0);
            errorOverlay.setVisibility(View.VISIBLE);
			showSkeleton(false, true);
			// Needs setHandler to have been called first. The fragment calls it in onViewCreated.
			handler.postDelayed(this::animateErrorIn, 100);
		}

	}


}
