/*
 * A sequence type that also declares drop, taking an int and returning another sequence.
 */
package app.flow;

import kotlin.sequences.Sequence;

public interface FlowSource extends Sequence {
  Sequence drop(int i);
}
