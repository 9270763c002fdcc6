/*
 * Package-private abstract class that adds no members to CharBaseRoot.
 */
package text;

abstract class CharSequenceBase extends CharBaseRoot {}
