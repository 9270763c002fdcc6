/*
 * Static helpers write dependencies straight into a HomeFragment's fields. One stores the mobile
 * service availability checker, and the other stores the single sign-on service, replacing any
 * earlier value.
 */
package app.injection;

import mobileservices.AvailabilityChecker;

import pl.fenrira.core.feature.homepage.presentation.HomeFragment;

import auth2.AuthApi;

public abstract class HomeFragmentBinder {

  public static void injectMobileServiceAvailability(HomeFragment homeFragment,
      AvailabilityChecker mobileServiceAvailability) {
    homeFragment.mobileServiceAvailability = mobileServiceAvailability;
  }

  public static void injectSingleSignInService(HomeFragment homeFragment, AuthApi singleSignInService) {
    homeFragment.singleSignInService = singleSignInService;
  }
}
