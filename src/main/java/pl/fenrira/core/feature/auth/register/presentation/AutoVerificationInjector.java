/*
 * Static setters that fill an AutoVerificationFragment's injected fields: an AuthenticatorSource
 * into deviceIdProvider, a Tracker into tracker, and the view model factory into vmFactory.
 */
package pl.fenrira.core.feature.auth.register.presentation;

import app.verify.Tracker;
import auth2.AuthenticatorSource;

public abstract class AutoVerificationInjector {
  public static void injectTracker(AutoVerificationFragment fragment, AuthenticatorSource  tracker) {
    fragment.deviceIdProvider = tracker;
  }

  public static void injectAnalytics(AutoVerificationFragment fragment, Tracker  analytics) {
    fragment.tracker = analytics;
  }

  public static void injectFactory(AutoVerificationFragment fragment, RegisterViewModel2.Factory  factory) {
    fragment.vmFactory = factory;
  }
}
