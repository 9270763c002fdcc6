package pl.fenrira.core.models;

/**
 * User with a specific role
 */
public interface User3 extends User1 {
    Role getRole();
}
