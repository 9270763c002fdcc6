/*
 * Exposes a single factory method returning an AccountSelector from this package.
 */
package app.verify;

public interface FragmentCallbacks {

	AccountSelector create();
}
