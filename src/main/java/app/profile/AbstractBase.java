/*
 * Empty abstract base type declaring no members, state or behaviour.
 */
package app.profile;

public abstract class AbstractBase {
}
