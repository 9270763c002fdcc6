/*
 * Suspending call that saves the given live room object.
 */
package app.cams;

import pl.fenrira.core.models.LiveRoom;

import kotlin.coroutines.Continuation;

public interface LiveRoomApi {
    Object saveRoom(LiveRoom liveRoom, Continuation continuation);
}
