/*
 * Base for collectors that consume a sequence through its iterator; subclasses supply emission and
 * the iteration loop.
 */
package app.flow;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

public abstract class FlowCollector {
  public abstract Object emit(Object value, Continuation continuation);

  public abstract Object collectIterator(Iterator it, Continuation continuation);

  public final Object collect(Sequence flow, Continuation completion) {
    Object r = collectIterator(flow.iterator(), completion);
    // The suspension marker passes through so the caller suspends; any other result counts as
    // completion, reported as Unit.
    if (r != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      r = Unit.INSTANCE;
    }
    return r;
  }
}
