/*
 * Hal gets all of its binding behaviour from SingleObjectArrDeserializer and adds nothing of its
 * own.
 */
package pl.fenrira.core.sync.deserializers;

import pl.fenrira.core.models.Hal;

public final class HalDeserializer extends SingleObjectArrDeserializer<Hal>{
}
