/*
 * Distinct CancellationException subtype that signals a cancelled camera operation.
 */
package pl.fenrira.core.media.camera;

import java.util.concurrent.CancellationException;

public final class CameraCancelledException extends CancellationException {}
