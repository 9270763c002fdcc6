package pl.fenrira.core.models;

/**
 * Minimal user view: avatar, id, login and star.
 */
public interface User1 {
    String getAvatar();

    int getId();

    String getLogin();

    int getStar();
}
