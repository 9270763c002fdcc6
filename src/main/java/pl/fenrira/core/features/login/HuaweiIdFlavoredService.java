package pl.fenrira.core.features.login;

/**
 * Adds nothing to HuaweiIdService; exists so a build flavor can supply this type.
 */
public final class HuaweiIdFlavoredService extends HuaweiIdService {
}
