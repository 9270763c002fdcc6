/*
 * Static helpers fill an UploadFragment's fields. One stores the event tracker in
 * appEventsTracker, and the other stores the upload callback in viewFileUploaderDelegate, each
 * overwriting the field's previous value.
 */
package app.injection;

import pl.fenrira.core.feature.homepage.presentation.UploadFragment;
import pl.fenrira.core.utils.analytics.EventTracker;

import app.upload.UploadCallback;

public abstract class UploadFragmentBinder {

  public static void injectAppEventsTracker(UploadFragment uploadFragment, EventTracker appEventsTracker) {
    uploadFragment.appEventsTracker = appEventsTracker;
  }

  public static void injectFileUploaderDelegate(UploadFragment uploadFragment,
      UploadCallback fileUploaderDelegate) {
    uploadFragment.viewFileUploaderDelegate = fileUploaderDelegate;
  }
}
