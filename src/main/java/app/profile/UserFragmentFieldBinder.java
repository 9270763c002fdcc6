/*
 * Holds static setters that each copy one collaborator into one field of a ProfileFragment; the
 * class itself keeps no state. A method's name does not always match the field it fills, so check
 * the assignment, not the name, before changing a caller.
 */
package app.profile;

import app.contract.RequestFactory;
import app.feature.ProfileViewModel;
import app.profile.menu.ProfileMenu;
import app.upload.UploadCallback;
import capture.PictureCapture;
import pl.fenrira.core.ui.FragmentUriSource;
import pl.fenrira.core.utils.analytics.EventTracker;
import pl.fenrira.core.utils.interfaces.DecisionStateSource;

public abstract class UserFragmentFieldBinder {

	/**
	 * Sets appEventsTracker.
	 */
	public static void bindAnalytics(final ProfileFragment instance, final EventTracker gTagsTracker) {
		instance.appEventsTracker = gTagsTracker;
	}

	public static void bindListener(final ProfileFragment instance,
			final DecisionStateSource decisionStateSource) {
		instance.decisionManager = decisionStateSource;
	}

	public static void bindDelegate(final ProfileFragment instance, final ProfileMenu profileMenu) {
		instance.defaultMenu = profileMenu;
	}

	/**
	 * Fills shareDelegate, not a repository field.
	 */
	public static void bindRepository(final ProfileFragment instance,
			final RequestFactory requestFactory) {
		instance.shareDelegate = requestFactory;
	}

	/**
	 * Fills the gallery field with the FragmentUriSource.
	 */
	public static void bindUi(final ProfileFragment instance, FragmentUriSource fragmentUriSource) {
		instance.gallery = fragmentUriSource;
	}

	public static void bindStorage(final ProfileFragment instance, PictureCapture capture) {
		instance.takePicture = capture;
	}

	/**
	 * Fills viewFileUploaderDelegate with the upload callback.
	 */
	public static void bindNavigator(final ProfileFragment instance, UploadCallback uploadCallback) {
		instance.viewFileUploaderDelegate = uploadCallback;
	}

	/**
	 * Fills vmFactory with the ProfileViewModel factory.
	 */
	public static void bindPresenter(final ProfileFragment instance, ProfileViewModel.Factory profilePresenterFactory) {
		instance.vmFactory = profilePresenterFactory;
	}

}
