/*
 * Empty abstract class that declares no fields, methods or constructors.
 */
package pl.fenrira.core.extensions;

public abstract class DisplayBase {
}
