package pl.fenrira.core.models

/**
 * Common marker type for all location shapes.
 */
interface Location1
