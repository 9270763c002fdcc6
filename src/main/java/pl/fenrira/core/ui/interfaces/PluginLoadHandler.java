/*
 * Handles one KeyedResult and returns a boolean; it may throw the two reflective instantiation
 * exceptions.
 */
package pl.fenrira.core.ui.interfaces;

public interface PluginLoadHandler {

  boolean handle(KeyedResult result) throws IllegalAccessException, InstantiationException;
}
