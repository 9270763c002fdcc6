/*
 * Models one photo as Gson parses it from JSON, passes it between Android components as a
 * Parcelable, and caches it as one row of the SQLite table photos through the static readPhoto and
 * storePhoto. Face position lives in two nested Face objects: face keeps a float point from the
 * deprecated key c, and faceCoordinator keeps an integer box from key face. The accessors create
 * both objects lazily. The Parcel constructor and writeToParcel must keep the same field order,
 * and the column constants are shared by the schema string, the read and the write. detectFaces
 * and requiresImageProcessing are static helpers around on-device face detection and the parsed
 * flags.
 */
package pl.fenrira.core.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.fenrira.core.models.MagnesProposals.Urls;
import pl.fenrira.core.utils.DatabaseHelper;

public class Photo implements Parcelable {


    /**
     * Column names for the photos table, used by the schema, readPhoto and storePhoto alike;
     * renaming one alters the schema only for newly created tables, because CREATE TABLE IF NOT
     * EXISTS leaves an existing table as it is.
     */
    public static final String ID = "_id";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String TEMP = "temp";

    /**
     * IS_VIDEO holds the integer video flag, while VIDEO further down holds the video URL string;
     * the JSON key video maps to the flag field, not to the URL.
     */
    public static final String IS_VIDEO = "isVideo";
    public static final String VERSION = "version";
    public static final String ALBUM_ID = "albumId";

    public static final String VOTES_COUNT = "votesCount";
    public static final String COMMENTS_COUNT = "commentsCount";
    public static final String MY_VOTE = "myVote";


    public static final String FACE_X = "faceX";
    public static final String FACE_Y = "faceY";

    public static final String VIDEO = "video";
    public static final String URL_800 = "photo_url_800";
    public static final String URL_300 = "photo_url_300";

    public static final String FACE_X1 = "face_x1";
    public static final String FACE_Y1 = "face_y1";
    public static final String FACE_X2 = "face_x2";
    public static final String FACE_Y2 = "face_y2";
    public static final String PARSED_TAGS = "parsed_tags";
    public static final String PARSED_FACES = "parsed_faces";

    public static final String TABLE_NAME = "photos";

    /**
     * Rebuilds a Photo through the Parcel constructor, so unparcelling depends on that
     * constructor's read order.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
    /**
     * Video flag stored in the IS_VIDEO column; isVideo treats only the value 1 as video.
     */
    @SerializedName("video")
    public int video = 0;
    @SerializedName("w")
    public int width;
    @SerializedName("h")
    public int height;

    /**
     * Without SerializedName, Gson reads version and id under their own field names.
     */
    public int version;

    public int id;
    /**
     * Defaults to 1, the same default the albumId column gets in the schema.
     */
    @SerializedName("a")
    public int albumId = 1;
    @SerializedName("cc")
    public int commentsCount = 0;
    @SerializedName("votes")
    public int votesCount = 0;

    public int temp;

    /**
     * Nonzero once tags were parsed; together with parsedFaces it drives requiresImageProcessing,
     * and both flags are persisted and parcelled.
     */
    @Expose
    @SerializedName("parsed_tags")
    private int parsedTags = 0;
    @Expose
    @SerializedName("parsed_faces")
    private int parsedFaces = 0;
    /**
     * Holds the video, 800 and 300 URLs; the URL getters return null while it is null, and
     * readPhoto rebuilds it from three columns.
     */
    @Expose
    private MagnesProposals.Urls urls;
    /**
     * Float face point read from key c; only x and y of this Face are used, through
     * getFaceX/getFaceY and setFaceX/setFaceY.
     */
    @Expose
    @Deprecated
    @SerializedName("c")
    private Face face;

    /**
     * Integer face box read from key face; only x1, y1, x2 and y2 of this Face are used, and the
     * int accessors create it on first access.
     */
    @Expose
    @SerializedName("face")
    private Face faceCoordinator;

    public int myVote = 0;

    public Photo() {
    }

    public Photo(int id, int width, int height, int version, int commentsCount) {
        this.width = width;
        this.height = height;
        this.id = id;
        this.version = version;
        this.commentsCount = commentsCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read shifts every
     * later value into the wrong field.
     */
    protected Photo(Parcel in) {
        id = in.readInt();
        width = in.readInt();
        height = in.readInt();
        albumId = in.readInt();
        video = in.readInt();
        commentsCount = in.readInt();
        votesCount = in.readInt();
        urls = in.readParcelable(Urls.class.getClassLoader());
        parsedTags = in.readInt();
        parsedFaces = in.readInt();
        face = in.readParcelable(Face.class.getClassLoader());
        faceCoordinator = in.readParcelable(Face.class.getClassLoader());
        myVote = in.readInt();
        version = in.readInt();
        temp = in.readInt();
    }


    /**
     * Allocates maxFaces slots and lets FaceDetector fill them from the start. When no face is
     * found it returns an empty array. Otherwise it returns the full array, so with maxFaces 3 and
     * one face found the result is [face, null, null], and callers must skip the null slots.
     */
    public static FaceDetector.Face[] detectFaces(Bitmap bitmap, int maxFaces) {
        FaceDetector.Face[] faces = new FaceDetector.Face[maxFaces];
        FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFaces);
        if (detector.findFaces(bitmap, faces) == 0) {
            faces = new FaceDetector.Face[0];
        }

        return faces;
    }

    /**
     * Builds the schema from the column constants. _id is the primary key, which is what lets
     * storePhoto replace a row with the same id. The face point columns are FLOAT, the face box
     * columns INTEGER and the URL columns TEXT.
     */
    public static String getCreateTableString() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY, " + WIDTH + " INTEGER, " + HEIGHT + " INTEGER, " + IS_VIDEO + " INTEGER DEFAULT 0, " + VERSION + " INTEGER DEFAULT 0, " + ALBUM_ID + " INTEGER DEFAULT 1, " + VOTES_COUNT + " INTEGER DEFAULT 0, " + COMMENTS_COUNT + " INTEGER DEFAULT 0, " + MY_VOTE + " INTEGER DEFAULT 0, " + FACE_X + " FLOAT, " + FACE_Y + " FLOAT, " + VIDEO + " TEXT, " + URL_300 + " TEXT, " + URL_800 + " TEXT, " + FACE_X1 + " INTEGER DEFAULT 0, " + FACE_Y1 + " INTEGER DEFAULT 0, " + FACE_X2 + " INTEGER DEFAULT 0, " + FACE_Y2 + " INTEGER DEFAULT 0, " + PARSED_TAGS + " INTEGER DEFAULT 0, " + PARSED_FACES + " INTEGER DEFAULT 0, " + TEMP + " INTEGER DEFAULT 0)";
    }

    /**
     * Fills the caller's Photo in place from the row whose _id is photoId and returns true only
     * when such a row exists. A null photo returns false without a query. An SQLException is
     * swallowed and also yields false, and the photo may then be partly filled.
     */
    public static boolean readPhoto(DatabaseHelper dbh, int photoId, Photo photo) {
        SQLiteDatabase db = dbh.getReadableDatabase();
        boolean _return = false;

        if (photo != null) {
            try {
                // The int id is concatenated into the selection, and the limit 1 returns at most
                // one row.
                Cursor res = db.query(TABLE_NAME, null, ID + " = " + String.valueOf(photoId), null, null, null, null, "1");
                boolean found = false;

                if (res.getCount() > 0) {
                    res.moveToFirst();

                    photo.id = res.getInt(res.getColumnIndex(ID));
                    photo.width = res.getInt(res.getColumnIndex(WIDTH));
                    photo.height = res.getInt(res.getColumnIndex(HEIGHT));
                    photo.video = res.getInt(res.getColumnIndex(IS_VIDEO));
                    photo.version = res.getInt(res.getColumnIndex(VERSION));
                    photo.albumId = res.getInt(res.getColumnIndex(ALBUM_ID));
                    photo.votesCount = res.getInt(res.getColumnIndex(VOTES_COUNT));
                    photo.commentsCount = res.getInt(res.getColumnIndex(COMMENTS_COUNT));
                    photo.myVote = res.getInt(res.getColumnIndex(MY_VOTE));
                    // The face setters create both nested Face objects, so a photo filled here has
                    // non-null face and faceCoordinator even when every stored value is 0.
                    photo.setFaceX(res.getFloat(res.getColumnIndex(FACE_X)));
                    photo.setFaceY(res.getFloat(res.getColumnIndex(FACE_Y)));
                    // Rebuilds Urls by passing the VIDEO, URL_800 and URL_300 columns in that
                    // order.
                    photo.urls = new Urls(res.getString(res.getColumnIndex(VIDEO)), res.getString(res.getColumnIndex(URL_800)), res.getString(res.getColumnIndex(URL_300)));
                    photo.temp = res.getInt(res.getColumnIndex(TEMP));

                    photo.setFaceX1(res.getInt(res.getColumnIndex(FACE_X1)));
                    photo.setFaceY1(res.getInt(res.getColumnIndex(FACE_Y1)));
                    photo.setFaceX2(res.getInt(res.getColumnIndex(FACE_X2)));
                    photo.setFaceY2(res.getInt(res.getColumnIndex(FACE_Y2)));
                    photo.parsedTags = res.getInt(res.getColumnIndex(PARSED_TAGS));
                    photo.parsedFaces = res.getInt(res.getColumnIndex(PARSED_FACES));
                    found = true;
                }
                res.close();
                _return = found;
            } catch (SQLException e) {

            }
        }

        return _return;
    }

    /**
     * Returns true when the photo is non-null and either tags or faces are not yet parsed. For
     * example, parsedTags 1 with parsedFaces 0 gives true, both 1 gives false, and a null photo
     * gives false.
     */
    public static boolean requiresImageProcessing(Photo photo) {
        if (photo != null) {
            if ((photo.hasParsedTags() == false) || (photo.hasParsedFaces() == false)) return true;
        }

        return false;

    }

    /**
     * Writes every column of the photo as one row. CONFLICT_REPLACE replaces any row with the same
     * _id, so calling this again updates the cached copy. It returns false only when an
     * SQLException reaches this method, and photo must be non-null.
     */
    public static boolean storePhoto(DatabaseHelper dbh, Photo photo) {

        boolean _return = false;
        SQLiteDatabase db = dbh.getWritableDatabase();

        try {

            ContentValues cv = new ContentValues();

            cv.put(ID, photo.id);
            cv.put(WIDTH, photo.width);
            cv.put(HEIGHT, photo.height);
            cv.put(IS_VIDEO, photo.video);
            cv.put(VERSION, photo.version);
            cv.put(ALBUM_ID, photo.albumId);
            cv.put(VOTES_COUNT, photo.votesCount);
            cv.put(COMMENTS_COUNT, photo.commentsCount);
            cv.put(MY_VOTE, photo.myVote);
            // getFaceX/getFaceY give 0 when there is no face object. The box getters below instead
            // create faceCoordinator as a side effect, so a stored photo is left with it non-null.
            cv.put(FACE_X, photo.getFaceX());
            cv.put(FACE_Y, photo.getFaceY());
            // Each URL getter returns null when urls is null, and ContentValues then stores SQL
            // NULL for that column.
            cv.put(VIDEO, photo.getVideoUrl());
            cv.put(URL_300, photo.getImg300Url());
            cv.put(URL_800, photo.getImg800Url());
            cv.put(TEMP, photo.temp);


            cv.put(FACE_X1, photo.getFaceX1());
            cv.put(FACE_Y1, photo.getFaceY1());
            cv.put(FACE_X2, photo.getFaceX2());
            cv.put(FACE_Y2, photo.getFaceY2());
            cv.put(PARSED_TAGS, photo.parsedTags);
            cv.put(PARSED_FACES, photo.parsedFaces);

            db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

            _return = true;
        } catch (SQLException e) {
        }

        return _return;
    }

    /**
     * Returns 0 without allocating when face is missing, so a missing point and a stored point at
     * 0 look the same to callers.
     */
    public float getFaceX() {
        return face != null ? face.x : 0.0f;
    }

    /**
     * Creates an empty faceCoordinator if needed, so even reading a box coordinate changes state:
     * the object is non-null afterwards and is parcelled as such. The other three box getters
     * behave the same way.
     */
    public int getFaceX1() {
        if (faceCoordinator == null) {
            faceCoordinator = new Face();
        }

        return faceCoordinator.x1;
    }

    public int getFaceX2() {
        if (faceCoordinator == null) {
            faceCoordinator = new Face();
        }

        return faceCoordinator.x2;
    }

    public float getFaceY() {
        return face != null ? face.y : 0.0f;
    }

    public int getFaceY1() {
        if (faceCoordinator == null) {
            faceCoordinator = new Face();
        }

        return faceCoordinator.y1;
    }

    public int getFaceY2() {
        if (faceCoordinator == null) {
            faceCoordinator = new Face();
        }

        return faceCoordinator.y2;
    }

    /**
     * Height over width as a float; the 1.0f factor avoids integer division, so w 600 and h 800
     * give 1.333 instead of 1. A width of 0 returns 0 rather than dividing by zero.
     */
    public float getHeightWidthRatio() {
        return width != 0 ? height / (width * 1.0f) : 0.0f;
    }

    public String getImg300Url() {
        return urls != null ? urls.s300 : null;
    }

    public String getImg800Url() {
        return urls != null ? urls.s800 : null;
    }

    public Urls getUrls() {
        return urls;
    }

    public String getVideoUrl() {
        return urls != null ? urls.video : null;
    }

    /**
     * Width over height, e.g. w 800 and h 600 give 1.333; a height of 0 returns 0.
     */
    public float getWidthHeightRatio() {
        return height != 0 ? width / (height * 1.0f) : 0.0f;
    }

    public boolean hasParsedFaces() {
        return parsedFaces != 0;
    }

    public boolean hasParsedTags() {
        return parsedTags != 0;
    }

    /**
     * True only when no face point is set (both coordinates 0, which includes a missing face
     * object) and the aspect ratio of the given area differs from the photo's by more than 0.20.
     * Example: a photo of 800x600 has ratio 1.333, and a 300x300 area has 1.0, so the delta is
     * 0.333 and the result is true. A 400x300 area has 1.333, so the delta is 0 and the result is
     * false. A non-positive height on either side counts as ratio 0.
     */
    public boolean isFaceDetectable(int width, int height) {
        float ratio1 = height > 0 ? (width * 1.0f) / height : 0.0f;
        float ratio2 = this.height > 0 ? (this.width * 1.0f) / this.height : 0.0f;
        float delta = Math.abs(ratio1 - ratio2);

        return (getFaceX() == 0.0f) && (getFaceY() == 0.0f) && (delta > 0.20f);
    }

    public boolean isVideo() {
        return video == 1;
    }

    /**
     * Creates the face object on first set so the point has somewhere to go; the other setters do
     * the same for their Face.
     */
    public void setFaceX(float x) {
        if (face == null) {
            face = new Face();
        }

        face.x = x;
    }

    public void setFaceX1(int x1) {
        if (faceCoordinator == null) {
            faceCoordinator = new Face();
        }
        faceCoordinator.x1 = x1;
    }

    public void setFaceX2(int x2) {
        if (faceCoordinator == null) {
            faceCoordinator = new Face();
        }
        faceCoordinator.x2 = x2;
    }

    public void setFaceY(float y) {
        if (face == null) {
            face = new Face();
        }
        face.y = y;
    }

    public void setFaceY1(int y1) {
        if (faceCoordinator == null) {
            faceCoordinator = new Face();
        }
        faceCoordinator.y1 = y1;
    }

    public void setFaceY2(int y2) {
        if (faceCoordinator == null) {
            faceCoordinator = new Face();
        }
        faceCoordinator.y2 = y2;
    }

    @Override
    public String toString() {
        return "Photo: [id:" + id + " w:" + width + " h:" + height + " albumId:" + albumId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor. writeParcelable writes null for a
     * missing urls, face or faceCoordinator, and readParcelable returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(albumId);
        dest.writeInt(video);
        dest.writeInt(commentsCount);
        dest.writeInt(votesCount);
        dest.writeParcelable(urls, flags);
        dest.writeInt(parsedTags);
        dest.writeInt(parsedFaces);
        dest.writeParcelable(face, flags);
        dest.writeParcelable(faceCoordinator, flags);
        dest.writeInt(myVote);
        dest.writeInt(version);
        dest.writeInt(temp);
    }

    /**
     * Holder for both face forms: a float point x, y and an integer box from (x1, y1) to (x2, y2).
     * Photo keeps two instances, reading only the point from one and only the box from the other.
     */
    private static class Face implements Parcelable {

        public static final Creator<Face> CREATOR = new Creator<Face>() {
            @Override
            public Face createFromParcel(Parcel in) {
                return new Face(in);
            }

            @Override
            public Face[] newArray(int size) {
                return new Face[size];
            }
        };
        public float x;
        public float y;
        public int x1;
        public int y1;
        public int x2;
        public int y2;

        private Face() {
        }

        /**
         * Reads in the same order writeToParcel below writes.
         */
        protected Face(Parcel in) {
            x = in.readFloat();
            y = in.readFloat();
            x1 = in.readInt();
            y1 = in.readInt();
            x2 = in.readInt();
            y2 = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Box centre computed with integer division: x1 100 and x2 201 give a width of 101, a half
         * of 50 and a centre of 150.
         */
        public int getCenterX() {
            return this.x1 + (getWidth() / 2);
        }

        public int getCenterY() {
            return this.y1 + (getHeight() / 2);
        }

        /**
         * Computes y2 - y1 with no ordering check, so a box with y2 below y1 yields a negative
         * height; getWidth does the same with x.
         */
        public int getHeight() {
            return this.y2 - this.y1;
        }

        public int getWidth() {
            return this.x2 - this.x1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(x);
            dest.writeFloat(y);
            dest.writeInt(x1);
            dest.writeInt(y1);
            dest.writeInt(x2);
            dest.writeInt(y2);
        }
    }

}
