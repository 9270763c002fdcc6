package pl.fenrira.core.models;

/**
 * Extends User1 with age, gender and name.
 */
public interface User2 extends User1 {
    int getAge();

    String getGender();

    String getName();
}
