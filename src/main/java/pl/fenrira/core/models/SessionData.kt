/*
 * Bundles a user, their counters and a filter into one immutable value.
 */
package pl.fenrira.core.models

data class SessionData(val user: User, val counters: Counters, val filter: Filter)
