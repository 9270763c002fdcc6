/*
 * Empty abstract class with no members; it declares nothing to call or override.
 */
package pl.fenrira.core.services;

public abstract class ServiceBaseMarker {}
