package pl.fenrira.core.models;

import java.util.List;

import pl.fenrira.core.utils.interfaces.PaymentValue;

/**
 * Payment options grouped per value type T; each getter is supplied by a subclass.
 */
public abstract class PaymentInfo<T extends PaymentValue> {
	public abstract boolean getBlikOneClick();
	public abstract List<PaymentCard> getCards();
	public abstract List<PaymentMethod> getMethods();
	public abstract LastPaymentMethod getLastPaymentMethod();
	public abstract List<T> getValues();
	public abstract List<PaymentTransferChannel> getTransferChannels();
	public abstract PaymentRegulations getRegulations();
}
