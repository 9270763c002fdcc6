/*
 * Empty abstract base type that declares no members for subclasses to inherit.
 */
package app.solnotix;

public abstract class GiftBase
{

}
