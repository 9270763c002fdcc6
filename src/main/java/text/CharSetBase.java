/*
 * Public abstract class that adds no members to CharSetRoot.
 */
package text;

public abstract class CharSetBase extends CharSetRoot {}
