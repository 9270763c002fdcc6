/*
 * Interface joining a raw Collection with Kotlin's mapped-collection marker; it declares no
 * members of its own.
 */
package text;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface MatchList extends Collection, KMappedMarker {}
