/*
 * An empty abstract subclass of SequenceBase that adds no members of its own.
 */
package app.flow;

public abstract class SequenceBaseHolder extends SequenceBase {
}
