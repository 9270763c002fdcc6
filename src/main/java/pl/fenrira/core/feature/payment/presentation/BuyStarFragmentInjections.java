/*
 * Static setters that write a BuyStarFragment's billingService and vmFactory fields directly with
 * whatever value is passed.
 */
package pl.fenrira.core.feature.payment.presentation;

import payment.state.PaymentStore;

public abstract class BuyStarFragmentInjections {
  public static void setBillingService(BuyStarFragment instance, PaymentStore billingService) {
    instance.billingService = billingService;
  }

  public static void setVmFactory(BuyStarFragment instance,
      PaymentPresenter.PaymentViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }
}
