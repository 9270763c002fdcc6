package pl.fenrira.core.models;

/**
 * Common marker type for all location shapes.
 */
public interface Location1 {}
