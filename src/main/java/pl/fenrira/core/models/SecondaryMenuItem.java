/*
 * Immutable value holder for one menu entry about a user: id, login, photo id, avatar URL, gender,
 * new and total counts, online flag and a hash. Everything is set once by a constructor and read
 * back through getters.
 */
package pl.fenrira.core.models;

public class SecondaryMenuItem {
    private final int id;
    private final String login;
    private final int photoId;
    private final String avUrl;
    private final String gender;
    private final int countNew;
    private final int countAll;
    private final boolean isOnline;
    private final String hash;

    public SecondaryMenuItem(int id, String login, int photoId, String url, String gender, int countNew, int countAll, boolean isOnline, String hash) {
        this.id = id;
        this.login = login;
        this.photoId = photoId;
        this.avUrl = url;
        this.gender = gender;
        this.countNew = countNew;
        this.countAll = countAll;
        this.isOnline = isOnline;
        this.hash = hash;
    }

    /**
     * Lets callers pass the id as text. A null id becomes 0. Any other value goes through
     * Integer.parseInt, which throws NumberFormatException for non-numeric input.
     */
    public SecondaryMenuItem(String id, String login, int photoId, String url, String gender, int countNew, int countAll, boolean isOnline, String hash) {
        this(id == null ? 0 : Integer.parseInt(id), login, photoId, url, gender, countNew, countAll, isOnline, hash);
    }

    /**
     * Returns the url argument given to the constructor.
     */
    public String getAvUrl() {
        return avUrl;
    }

    public int getCountAll() {
        return countAll;
    }

    public int getCountNew() {
        return countNew;
    }

    public String getGender() {
        return gender;
    }

    public String getHash() {
        return hash;
    }

    public int getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public int getPhotoId() {
        return photoId;
    }

    public boolean isOnline() {
        return isOnline;
    }
}
