package pl.fenrira.core.utils;

import flow.Flow2;

/**
 * Flow2 type for app-wide events.
 */
public interface AppEvents extends Flow2 {
}
