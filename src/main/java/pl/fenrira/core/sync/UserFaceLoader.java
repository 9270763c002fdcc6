/*
 * Builds a map from user id to face Photo for the given ids. It starts with the stored own face.
 * Unless forceRefresh is set, it then takes each user's cached face from the database and queues
 * missing or day-old ones for fetching. One blocking request for the queued ids may follow, and
 * the fetched own face and user faces are stored back and merged into the map. The static
 * lastFetchTime is shared by every instance and throttles refetches made only to refresh the own
 * face.
 */
package pl.fenrira.core.sync;

import android.content.Context;
import android.text.TextUtils;

import org.apache.commons.lang3.ArrayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import logging.Logger2;

import pl.fenrira.core.models.Photo;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.models.UserFace;
import pl.fenrira.core.sync.responses.PhotoFacesGetResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.DatabaseHelper;

import retrofit2.Response;

public class UserFaceLoader extends androidx.loader.content.AsyncTaskLoader<HashMap<Integer, Photo>> {

    public UserFaceLoader(Context context, int... userIds) {
        this(context, false, userIds);
    }

    public UserFaceLoader(Context context, boolean forceFetch, int... userIds) {
        super(context);
        // The forceFetch argument is stored as forceRefresh.
        this.forceRefresh = forceFetch;
        this.userIds = Arrays.asList(ArrayUtils.toObject(userIds));
    }

    private List userIds;
    private boolean forceRefresh;
    private HashMap result;
    /**
     * Starts at 0, so the 30-minute check passes on the first load in a process.
     */
    private static long lastFetchTime;

    private static void markFetchTime() {
        lastFetchTime = System.currentTimeMillis();
    }

    @Override
    public HashMap loadInBackground() {
        if (userIds != null) {
            result = new HashMap();
            DatabaseHelper db = DatabaseHelper.getInstance(getContext().getApplicationContext());
            User currentUser = Session.getCurrentUser(getContext().getApplicationContext());
            long now = System.currentTimeMillis();
            List userIdsToFetch = new ArrayList();

            // take my face and store it for later use
            UserFace myFace = UserFace.getMyFace(getContext().getApplicationContext());
            if (myFace != null) {
                result.put(myFace.userId, myFace.photo);
            }

            if (!forceRefresh) {
                // try to get users' faces from cache first
                for (Integer id : (List<Integer>) userIds) {
                    UserFace userFace = UserFace.getFaceByUserId(db, id);
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day. A face cached 25 hours ago is
                    // refetched; one cached 23 hours ago is used.
                    if (userFace == null || userFace.photo == null || now - userFace.timestamp > 24 * 60 * 60 * 1000)
                        userIdsToFetch.add(id);
                    else
                        result.put(id, userFace.photo);
                }
            } else {
                userIdsToFetch.addAll(userIds);
            }

            // re-fetch user faces if too old and server wasn't fetched too soon already
            if (forceRefresh || (userIdsToFetch.size() > 0 || (now - lastFetchTime > 30 * 60 * 1000) && (myFace == null || now - myFace.timestamp > 60 * 60 * 1000))) {
                try {
                    // Blocking call on the loader's worker thread. An IOException is swallowed and
                    // the map keeps only the locally found faces.
                    Response response = ApiClient2.getInstance().getApi().getUsersPhotosWithFace(TextUtils.join(",", userIdsToFetch)).execute();
                    PhotoFacesGetResponse facesGetResponse = (PhotoFacesGetResponse) response.body();
                    if (facesGetResponse != null && facesGetResponse.isOk()) {
                        // Only an OK response advances the throttle time.
                        markFetchTime();
                        Photo myFacePhoto = facesGetResponse.getMyFace();
                        HashMap<Integer, Photo> facesPhotos = facesGetResponse.getUsersFaces();
                        if (myFacePhoto != null) {
                            boolean success = UserFace.setMyFace(getContext().getApplicationContext(), myFacePhoto);
                            if (!success)
                                Logger2.debug("Couldn't add my face.");
                            else
                                result.put(currentUser.id, myFacePhoto);
                        } else
                            Logger2.debug("I've got no face.");
                        if (facesPhotos != null && facesPhotos.size() > 0) {
                            // putAll copies null photos into the map too, while the loop below
                            // stores only non-null photos in the database.
                            result.putAll(facesPhotos);
                            List<UserFace> userFaces = new ArrayList<>(facesPhotos.size());
                            for (Integer id : facesPhotos.keySet()) {
                                Photo photo = facesPhotos.get(id);
                                if (photo != null) {
                                    UserFace userFace = new UserFace();
                                    userFace.userId = id;
                                    userFace.photoId = photo.id;
                                    userFace.photo = photo;
                                    // Uses the load's start time, so the one-day age check counts
                                    // from when this load began.
                                    userFace.timestamp = now;
                                    userFaces.add(userFace);
                                }
                            }
                            int faces = UserFace.addFaces(db, userFaces);
                            if (faces > 0) {
                                Logger2.debug("UserFace.addFaces() -> Successful: %d", faces);
                            }
                        }
                    }
                } catch (IOException ignore) {
                }
            }
            return result;
        } else
            return null;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Clearing result makes the next onStartLoading force a new load.
        result = null;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        cancelLoad();
    }
}
