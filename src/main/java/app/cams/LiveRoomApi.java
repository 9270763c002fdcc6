package app.cams;

import pl.fenrira.core.models.LiveRoom;

import sb.d_2;

public interface LiveRoomApi {
    /**
     * Suspending call that takes the whole room model to save.
     */
    Object saveRoom(LiveRoom liveRoom, d_2 continuation);
}
