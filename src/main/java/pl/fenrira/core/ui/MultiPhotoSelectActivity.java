/*
 * Hosts an ImageGalleryFragment in a full-screen container built in code and returns the gallery's
 * outcome to the caller. The intent supplies the selection limit, whether videos are included, and
 * optional profile photos listed as items. A file_upload fragment result becomes RESULT_OK with
 * the result bundle as extras, then finishes. Destroying the gallery without that result, outside
 * a configuration change, becomes RESULT_CANCELED. A shared AtomicBoolean set by the upload result
 * keeps that later destruction from overwriting RESULT_OK.
 */
package pl.fenrira.core.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryFragment;
import pl.fenrira.core.models.LocalImage;
import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher;
import pl.fenrira.core.ui.interfaces.BackPressedProvider;

public class MultiPhotoSelectActivity extends BaseHiltActivity implements BackPressedProvider {

	/**
	 * The fallback action, noBackOwner, does nothing and returns null.
	 */
	private final BackPressedDispatcher backPressedDispatcher = new BackPressedDispatcher(() -> noBackOwner());

	private static final String CONTAINER_ID_KEY = "container_id";

	/**
	 * The generated view id is saved in onSaveInstanceState so a recreated activity reuses it and
	 * the restored fragment finds its container.
	 */
	private int containerId;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(CONTAINER_ID_KEY, containerId);
	}

	private void onFileUploadResult(AtomicBoolean handled, String requestKey, Bundle result) {
		Intent intent = new Intent();
		intent.putExtras(result);
		setResult(RESULT_OK, intent);
		finish();
		// finish destroys the fragment only later, and by then handled is already true, so the
		// destroy callback keeps RESULT_OK.
		handled.set(true);
	}

	@Override
	public BackPressedDispatcher getBackPressedDispatcher() {
		return backPressedDispatcher;
	}

	private static kotlin.Unit noBackOwner() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentContainerView fragmentContainerView = new FragmentContainerView(this);
		fragmentContainerView.setBackground(new ColorDrawable(Color.TRANSPARENT));
		containerId = savedInstanceState != null ? savedInstanceState.getInt(CONTAINER_ID_KEY) : View.generateViewId();
		fragmentContainerView.setId(containerId);

		setContentView(fragmentContainerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		ImageGalleryFragment.Builder builder = new ImageGalleryFragment.Builder();
		// Defaults: one selectable item, with videos included unless the photos extra is true.
		builder.setSelectionMaxSize(getIntent().getIntExtra("max_select_items", 1));
		builder.setIncludeVideo(!getIntent().getBooleanExtra("photos", false));
		// user_data is optional; when present, each of its photos becomes a gallery item with its
		// img800 URL, id and video flag.
		StaticProfilData staticProfilData = getIntent().getParcelableExtra("user_data");

		if (staticProfilData != null) {
			ArrayList<LocalImage> items = new ArrayList<>(staticProfilData.getPhotosCount());
			for (Photo photo : staticProfilData.getPhotos()) {
				items.add(new LocalImage(photo.getImg800Url(), photo.id, photo.isVideo()));
			}
			builder.setItems(items);
		}

		// The fragment is always built but is added only without saved state; after recreation the
		// fragment manager restores the earlier one.
		ImageGalleryFragment fragment = new ImageGalleryFragment();
		fragment.setArguments(builder.toBundle());

		if (savedInstanceState == null) {
			// addToBackStack lets back navigation pop the gallery, which destroys it and triggers
			// the cancel path below.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(fragmentContainerView.getId(), fragment)
					.addToBackStack(null)
					.commit();
		}

		// Created anew on each onCreate, together with the listener and callback registered below,
		// so they share it.
		AtomicBoolean handled = new AtomicBoolean(false);
		// Tied to this activity's lifecycle, so the listener is removed when the activity is
		// destroyed.
		getSupportFragmentManager().setFragmentResultListener("file_upload", this, (requestKey, result) -> {
			onFileUploadResult(handled, requestKey, result);
		});

		// The false argument watches only fragments held directly by this manager, not nested
		// child fragments.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
				super.onFragmentDestroyed(fm, f);
				// getAndSet makes leaving the gallery without a file_upload result report
				// RESULT_CANCELED only once; a gallery destroyed for recreation is not left.
				if (f instanceof ImageGalleryFragment && !isChangingConfigurations() && handled.getAndSet(true) == false) {
					setResult(RESULT_CANCELED, null);
					finish();
				}
			}
		}, false);
	}
}
