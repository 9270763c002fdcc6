/*
 * Assigns the given view-model factory to a SelectPaymentMethodFragment's vmFactory field.
 */
package pl.fenrira.core.feature.payment.presentation;

public abstract class OfferFragmentInjections {
  public static void setVmFactory(SelectPaymentMethodFragment instance,
      PaymentViewModel.Factory vmFactory) {
    instance.vmFactory = vmFactory;
  }

}
