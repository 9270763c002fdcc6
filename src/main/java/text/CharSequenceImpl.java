/*
 * Package-private abstract class that adds no members to CharSequenceBase.
 */
package text;

abstract class CharSequenceImpl extends CharSequenceBase {}
