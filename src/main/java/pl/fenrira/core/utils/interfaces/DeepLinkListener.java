/*
 * Declares no methods, so implementing it only tags a class with this type.
 */
package pl.fenrira.core.utils.interfaces;

public interface DeepLinkListener {
}
