/*
 * Static setters that assign the analytics tracker and view-model factory to a
 * PhotoGalleryDialog's fields, so injection can fill them from outside.
 */
package fragment;

import pl.fenrira.core.utils.analytics.EventTracker;

public abstract class InjectionFieldSetter {

  public static void setAnalyticsTracker(PhotoGalleryDialog instance, EventTracker analytics) {
    instance.analytics = analytics;
  }

  public static void setVmFactory(PhotoGalleryDialog instance,
                                  PhotoGalleryViewModel.ViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }
}
