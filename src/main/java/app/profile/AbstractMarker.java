/*
 * An empty abstract class with no members, usable only as a supertype.
 */
package app.profile;

public abstract class AbstractMarker {
}
