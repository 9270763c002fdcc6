package fragment;

import pl.fenrira.core.utils.analytics.EventTracker;

public abstract class InjectionFieldSetter {

  /**
   * Called by generated injection code; the fields must stay reachable from this package.
   */
  public static void setAnalyticsTracker(PhotoGalleryDialog instance, EventTracker interfaceParam) {
    instance.analytics = interfaceParam;
  }

  public static void setListener(PhotoGalleryDialog instance,
                                 PhotoGalleryViewModel.ViewModelFactory interfaceParam) {
    instance.vmFactory = interfaceParam;
  }
}
