/*
 * An empty abstract class that declares no fields or methods.
 */
package pl.fenrira.core.models;

public abstract class ModelHolder {
}
