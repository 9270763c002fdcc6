/*
 * Lets the user browse profile backgrounds in a horizontal list, preview them and save one. Data
 * comes from a BackgroundsLoader with id 1001; showBackgrounds builds the adapter and selects the
 * entry matching themeId. Every selection, by tap or horizontal fling, posts a
 * ProfileBackgroundSelectedEvent so the profile can preview it. Closing or cancelling posts the
 * entry at currentThemePosition to restore it. Saving is allowed only when hasPro is not 0: it
 * runs an AppearanceTask behind a progress dialog and dismisses on the success or fail event.
 * ProfileBackgroundStateEvent is posted with 1 on create and 0 on destroy.
 */
package pl.fenrira.core.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.adapters.BackgroundsAdapter;
import pl.fenrira.core.events.profil.AppearanceFailEvent;
import pl.fenrira.core.events.profil.AppearanceSuccessEvent;
import pl.fenrira.core.events.profil.ProfileBackgroundSelectedEvent;
import pl.fenrira.core.events.profil.ProfileBackgroundStateEvent;
import pl.fenrira.core.models.Background;
import pl.fenrira.core.models.BackgroundsList;
import pl.fenrira.core.sync.AppearanceTask;
import pl.fenrira.core.sync.BackgroundsLoader;
import pl.fenrira.core.ui.views.RecyclerItemClickListener;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;

public class BackgroundDialog extends DialogFragment implements DialogInterface.OnClickListener, LoaderManager.LoaderCallbacks, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, RecyclerItemClickListener.OnItemClickListener {

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The cast relies on onCreateLoader returning a BackgroundsLoader, whose result is a
		// BackgroundsList; a null result is handled in showBackgrounds.
		showBackgrounds(loader, (BackgroundsList) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	/**
	 * hasPro 0 means saving is refused with an info dialog; any other value allows saving.
	 */
	public static BackgroundDialog newInstance(int themeId, int hasPro) {
		Bundle bundle = new Bundle();
		bundle.putInt("theme_id", themeId);
		bundle.putInt("has_pro", hasPro);
		BackgroundDialog backgroundDialog = new BackgroundDialog();
		backgroundDialog.setArguments(bundle);
		return backgroundDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.LayoutRes.fragment_background_dialog, container, false);

		recyclerView = (RecyclerView) view.findViewById(AppResources.IdRes.backgrounds_recycler_view);
		recyclerContainer = (RelativeLayout) view.findViewById(AppResources.IdRes.backgrounds_recycler_view_container);

		((ImageView) view.findViewById(AppResources.IdRes.close_background_change)).setOnClickListener(this);
		((TextView) view.findViewById(AppResources.IdRes.close_background_save)).setOnClickListener(this);


		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// The adapter stays null until data arrives, so selectBackground ignores calls made before
		// then.
		recyclerView.setAdapter(null);

		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this, false));

		if (this.backgrounds == null) {
			// The loader belongs to the activity's LoaderManager, so it survives configuration
			// changes. initLoader reuses an existing loader with the same id, and onDestroy
			// removes it only when the activity is not being recreated.
			getActivity().getSupportLoaderManager().initLoader(1001, null, this);
		}

		// On tablets in landscape, onGlobalLayout later moves and resizes the window to sit over
		// the profile fragment, beside the secondary menu.
		if ("tablet".equals(this.appType) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}

		this.gestureDetector = new GestureDetectorCompat(getActivity(), new SwipeListener());
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the root view feed the gesture detector, whose SwipeListener turns
				// horizontal flings into previous or next selections.
				return BackgroundDialog.this.gestureDetector.onTouchEvent(event);
			}
		});

		return view;
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.densityQualifier = FragmentUtils.getDensityQualifier(getResources().getDisplayMetrics().density);
			this.themeId = bundle.getInt("theme_id");
			this.hasPro = bundle.getInt("has_pro");
			timber.log.Timber.d("BackgroundDialog -> onCreate %d", themeId);
		}
		setStyle(DialogFragment.STYLE_NORMAL, AppResources.StyleRes.ProfilMenuDialogTheme);

		if (savedInstanceState != null) {
			themeId = savedInstanceState.getInt("theme_id", themeId);
			// When no position was saved, the themeId default is only a placeholder.
			// currentThemeKnown stays false, so showBackgrounds replaces it with the real index.
			currentThemePosition = savedInstanceState.getInt("current_theme_position", themeId);
			currentThemeKnown = savedInstanceState.containsKey("current_theme_position");
		}

		try {
			// If the manifest has no metadata bundle, the exception is swallowed and appType keeps
			// "phone". A bundle without an APP_TYPE entry sets appType to null instead.
			this.appType = (String) getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.get("APP_TYPE");
		} catch (Exception ex) {}

		EventBus2.getInstance().post(new ProfileBackgroundStateEvent(1, appType));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		EventBus2.getInstance().post(new ProfileBackgroundStateEvent(0, appType));
		if (getActivity() != null && !getActivity().isChangingConfigurations()) {
			getActivity().getSupportLoaderManager().destroyLoader(1001);
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getDialog() == null || getArguments() == null || getDialog().getWindow() == null) {
			return;
		}

		// The dialog fills the screen height minus one action bar. For example, 640 dp at density
		// 2.0 gives 1280 px; subtracting a 112 px bar gives 1168 px, anchored to the bottom.
		int h = (int) (getResources().getConfiguration().screenHeightDp * (getResources().getDisplayMetrics().density)) - getResources().getDimensionPixelSize(AppResources.DimenRes.actionBarSize);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;

		getDialog().getWindow().setLayout(w, h);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);

		getDialog().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the window behind it, and
		// FLAG_WATCH_OUTSIDE_TOUCH still reports them to the dialog.
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
	}

	private void dismissProgress() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			try {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			} catch (Exception e) {
			}
		}
	}

	private BackgroundsList backgrounds;
	private BackgroundsAdapter adapter;
	private RecyclerView recyclerView;
	private RelativeLayout recyclerContainer;
	private ProgressDialog progressDialog;
	private AppearanceTask appearanceTask;
	private GestureDetectorCompat gestureDetector;

	private int themeId;
	/**
	 * Index of the theme that was active when the dialog opened; close and cancel post this entry
	 * to undo any preview. currentThemeKnown marks it as set, so later selections and reloads
	 * leave it alone.
	 */
	private int currentThemePosition;
	private boolean currentThemeKnown;
	/**
	 * Index currently previewed; swipes step from here.
	 */
	private int selectedPosition;
	private String densityQualifier;
	/**
	 * Values of the last selected background, sent when saving; they stay empty strings until a
	 * selection is made.
	 */
	private String bgColor = "";
	private String boxBgColor = "";
	private String composition = "";
	private int hasPro = 0;
	private int menuWidth;
	private int profileWidth;
	private String appType = "phone";

	@Override
	public Loader<BackgroundsList> onCreateLoader(int id, Bundle args) {
		return new BackgroundsLoader(getActivity());
	}

	public void showBackgrounds(Loader<BackgroundsList> loader, BackgroundsList backgrounds) {
		// A null result means the load failed; the dialog reports it and closes instead of showing
		// an empty list.
		if (backgrounds == null) {
			Toast.makeText(getActivity(), getString(AppResources.StringRes.profile_background_error), Toast.LENGTH_LONG).show();
			dismiss();
			return;
		}

		this.adapter = new BackgroundsAdapter(backgrounds, this.densityQualifier);
		this.recyclerView.setAdapter(this.adapter);

		if (this.recyclerContainer != null && this.adapter != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The container gets the item height plus 40 percent, computed in integer steps. An
			// item of 255 px gives 255/10 = 25, times 4 = 100, so 355 px.
			params.height = this.adapter.getItemHeight() + (this.adapter.getItemHeight() / 10 * 4);
			this.recyclerContainer.setLayoutParams(params);
		}

		this.backgrounds = backgrounds;

		int i = 0;
		// A themeId of 0 preselects index 1, and currentThemePosition is left as it was.
		if (this.themeId == 0) {
			selectBackground(1);
		} else {
			// Only the first background with a matching id is used. If none matches, nothing is
			// selected and close or cancel restores index currentThemePosition, which defaults to
			// 0.
			for (Background background : this.backgrounds.getBackgrounds()) {
				if (background.getId() == this.themeId) {
					if (!currentThemeKnown) {
						currentThemePosition = i;
						currentThemeKnown = true;
					}
					selectBackground(i);
					break;
				}
				i++;
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("theme_id", themeId);
		if (currentThemeKnown) {
			outState.putInt("current_theme_position", currentThemePosition);
		}
		timber.log.Timber.d("BackgroundDialog -> onSaveInstanceState %d", themeId);
	}

	@Override
	public void onResume() {
		super.onResume();

		EventBus2.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		EventBus2.getInstance().unregister(this);
		dismissProgress();
	}

	@Override
	public void onItemClick(View view, int position) {
		selectBackground(position);
	}

	public void selectBackground(int position) {
		if (this.adapter == null || this.recyclerView == null) {
			return;
		}

		// The adapter's highlight moves even if getItem returns null; fields, the event and
		// scrolling change only for a real item.
		this.adapter.setSelectedPosition(position);
		Background background = this.adapter.getItem(position);
		if (background != null) {
			this.selectedPosition = position;
			themeId = background.getId();
			bgColor = background.getBgColor();
			boxBgColor = background.getboxBgColor();
			composition = background.getComposition();

			if (this.adapter != null) {
				// The box colour is sent without its "#" characters.
				EventBus2.getInstance().post(new ProfileBackgroundSelectedEvent(background.id, this.adapter.density, background.getProfilUrl(), background.getboxBgColor().replace("#", "")));
			}
			this.recyclerView.smoothScrollToPosition(position);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == AppResources.IdRes.close_background_change) {
			// Closing with the X posts the original theme so the preview reverts. If that entry is
			// unknown, an empty event is posted instead.
			Background currentTheme = this.adapter != null ? this.adapter.getItem(this.currentThemePosition) : null;
			if (currentTheme != null && this.adapter != null) {
				EventBus2.getInstance().post(new ProfileBackgroundSelectedEvent(currentTheme.id, this.adapter.density, currentTheme.getProfilUrl(), currentTheme.getboxBgColor().replace("#", "")));
			} else {
				EventBus2.getInstance().post(new ProfileBackgroundSelectedEvent());
			}

			dismiss();
		} else if (id == AppResources.IdRes.close_background_save) {
			if (this.hasPro == 0) {
				showSolnoTixDialog(getString(AppResources.StringRes.profil_apperance_star));
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("bgcolor", bgColor);
				bundle.putString("boxbgcolor", boxBgColor);
				bundle.putString("composition", composition);

				// While a save task is still running, further taps are ignored; otherwise the
				// progress dialog is shown before the task starts.
				if (this.appearanceTask == null || this.appearanceTask.getStatus() != AsyncTask.Status.RUNNING) {
					this.progressDialog = ProgressDialog.show(getActivity(), "", getString(AppResources.StringRes.change_appearance_saving), true);
					this.appearanceTask = new AppearanceTask();
					this.appearanceTask.execute(bundle);
				}
			}
		}
	}

	private void showSolnoTixDialog(String message) {
		SolnoTixDialog.newInstance(message, null, 10).show(getChildFragmentManager(), "SOLNOTIX_DIALOG");
	}

	@Subscribe
	public void onAppearanceTaskSuccessEvent(AppearanceSuccessEvent event) {
		// Both outcomes close the dialog. Exceptions from dismissing, for example after state has
		// been saved, are swallowed.
		try {
			dismissProgress();
			dismiss();
		} catch (Exception e) {
		}
	}

	@Subscribe
	public void onAppearanceTaskFailEvent(AppearanceFailEvent event) {
		try {
			dismissProgress();
			dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back or outside cancellation reverts the preview the same way as the close button.
		if (this.adapter != null && this.adapter.getItem(this.currentThemePosition) != null) {
			Background background = this.adapter.getItem(this.currentThemePosition);
			EventBus2.getInstance().post(new ProfileBackgroundSelectedEvent(background.id, this.adapter.density, background.getProfilUrl(), background.getboxBgColor().replace("#", "")));
		} else {
			EventBus2.getInstance().post(new ProfileBackgroundSelectedEvent());
		}
		super.onCancel(dialog);
	}

	@Override
	public void onGlobalLayout() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			Fragment fragment = ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("PROFIL");
			Fragment secondarymenufragment = ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("SecondaryMenuFragment");

			if (secondarymenufragment != null && secondarymenufragment.getView() != null && fragment != null && fragment.getView() != null) {
				int menuPlaceholderWidth = secondarymenufragment.getView().getWidth();
				int fragmentWidth = fragment.getView().getWidth();

				// onGlobalLayout runs on every layout pass, so the window is repositioned only
				// when both widths are positive and one of them changed. For example, with a 300
				// px menu and an 800 px profile, the window is shifted 300 px and becomes 800 px
				// wide.
				if (menuPlaceholderWidth > 0 && fragmentWidth > 0 && (this.menuWidth != menuPlaceholderWidth || this.profileWidth != fragmentWidth)) {
					this.menuWidth = menuPlaceholderWidth;
					this.profileWidth = fragmentWidth;
					if (window != null) {
						WindowManager.LayoutParams attributes = window.getAttributes();
						attributes.x = this.menuWidth;
						window.setAttributes(attributes);
						window.setGravity(Gravity.RIGHT);
						window.setLayout(this.profileWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					}
				}
			}
		}
	}

	class SwipeListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down event keeps the detector receiving the rest of the
			// gesture, because the touch listener returns the detector's result.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float diffY = e2.getY() - e1.getY();
			float diffX = e2.getX() - e1.getX();

			// A fling counts only if it is mostly horizontal and longer than 100 px at over 100
			// px/s. Moving right selects the previous entry and moving left the next, within the
			// list bounds: from position 3, a rightward fling selects 2.
			if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > 100.0F && Math.abs(velocityX) > 100.0F) {
				if (diffX > 0) {
					if (BackgroundDialog.this.adapter != null && BackgroundDialog.this.selectedPosition - 1 >= 0) {
						BackgroundDialog.this.selectBackground(BackgroundDialog.this.selectedPosition - 1);
					}
				} else {
					if (BackgroundDialog.this.adapter != null && BackgroundDialog.this.selectedPosition + 1 < BackgroundDialog.this.adapter.getItemCount()) {
						BackgroundDialog.this.selectBackground(BackgroundDialog.this.selectedPosition + 1);
					}
				}
			}

			return true;
		}
	}
}
