/*
 * Shared empty sequence: iterating yields an empty iterator, and dropping any count returns this
 * same single instance.
 */
package app.flow;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

final class EmptyFlow implements Sequence, FlowSource {
  public static final EmptyFlow INSTANCE = new EmptyFlow();

  private EmptyFlow() {

  }

  @Override
  public EmptyFlow drop(int n) {
    return INSTANCE;
  }

  @Override
  public Iterator iterator() {
    return EmptyIterator.INSTANCE;
  }
}
