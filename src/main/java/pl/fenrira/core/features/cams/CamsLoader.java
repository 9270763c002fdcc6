/*
 * Loads the cams list on a background thread and caches it across starts. onStartLoading hands
 * back the cached list unless the content changed; otherwise it forces loadInBackground.
 * loadInBackground asks the API for cam rooms filtered by the saved cams gender, converts the
 * special rooms and then the normal ones into CamsUser entries, and broadcasts success or failure.
 * deliverResult stores each delivered list as the cache, so the empty list that follows a failure
 * is cached too.
 */
package pl.fenrira.core.features.cams;

import android.content.Context;
import android.content.Intent;

import androidx.loader.content.AsyncTaskLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import pl.fenrira.core.models.CamsUser;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.LiveRoom;
import pl.fenrira.core.models.NormalLiveRoom;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.SpecialLiveRoom;
import pl.fenrira.core.models.ThumbnailsArray;
import pl.fenrira.core.models.User;
import pl.fenrira.core.sync.responses.CamRoomsApiResponse;
import pl.fenrira.core.utils.ApiClient;

/**
 * Loader of the cams list (CamsFragment): the rooms streaming now, from the API's cams list for the
 * cams filter's gender, special rooms first as the live rooms list orders them. It tells the list
 * screen how the fetch went through CamsGetRemote_COMPLETE or CamsGetRemote_ERROR (then the list
 * is empty). A room's stream address is not in the list: the room's join answer gives it.
 */
public class CamsLoader extends AsyncTaskLoader<ArrayList<CamsUser>> {

    private ArrayList<CamsUser> cams;

    public CamsLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // takeContentChanged also clears the changed flag, so one content change forces one
        // reload.
        if (cams != null && !takeContentChanged()) {
            deliverResult(cams);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(ArrayList<CamsUser> data) {
        cams = data;
        super.deliverResult(data);
    }

    @Override
    public ArrayList<CamsUser> loadInBackground() {
        Context context = getContext();
        ArrayList<CamsUser> result = new ArrayList<>();
        boolean ok = false;
        try {
            Filter filter = Session.getCamsFilter(context);
            String gender = filter == null ? null : filter.gender;
            CamRoomsApiResponse response = ApiClient.getInstance().getApi()
                    .getCamRooms("male".equals(gender) ? "m" : "female".equals(gender) ? "f" : gender).execute().body();
            // Only an answer that is ok and has a result counts as success. A null body, a failed
            // status or any exception leaves the list empty and leads to the error broadcast.
            if (response != null && response.isOk() && response.getResult() != null) {
                User user = Session.getCurrentUser(context);
                // Every entry gets the current user's node URL, or an empty string when there is
                // no user or no URL.
                String node = user == null || user.nodeURL == null ? "" : user.nodeURL;
                addAll(result, response.getResult().getSpecials(), node);
                addAll(result, response.getResult().getNormals(), node);
                ok = true;
            }
        } catch (Exception e) {
            ok = false;
        }
        // The broadcast is sent from the loader's background thread, before the result is
        // delivered to the list.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ok
                ? "pl.renlabex.app.features.cams.CamsGetRemote_COMPLETE" : "pl.renlabex.app.features.cams.CamsGetRemote_ERROR"));
        return result;
    }

    private static void addAll(ArrayList<CamsUser> result, List<? extends LiveRoom> rooms, String node) {
        if (rooms == null) {
            return;
        }
        for (LiveRoom room : rooms) {
            ThumbnailsArray t = room instanceof NormalLiveRoom ? ((NormalLiveRoom) room).getThumbnails() : null;
            String image = room instanceof SpecialLiveRoom ? ((SpecialLiveRoom) room).getImage() : null;
            // The small image falls back from the normal room's small thumbnail, to the special
            // room's image, to the owner's getAvatar96. The medium, large and xlarge sizes use the
            // thumbnail's sizes when there is one, and the small image otherwise.
            String small = t != null ? t.getSmall() : image != null ? image : room.getUser().getAvatar96();
            result.add(new CamsUser(room.getUser().getId(), room.getUser().getGender(), false, room.getUser().getAge(), "", node,
                    room.getId(), room.getDescription(), room.getUser().getLogin(), room.getViewerCount(),
                    small, t != null ? t.getMedium() : small, t != null ? t.getLarge() : small, t != null ? t.getXlarge() : small));
        }
    }
}
