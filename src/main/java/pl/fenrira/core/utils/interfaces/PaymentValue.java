package pl.fenrira.core.utils.interfaces;

public interface PaymentValue {
    Object getValue();
}
