package pl.fenrira.core.models;

import java.util.ArrayList;

/**
 * Represents a category of {@link Gift gifts}.
 */
public class GiftCategory {
    /**
     * Groups gifts under one id and name; gifts starts null until assigned.
     */
    public int id;
    public String name;
    public ArrayList<Gift> gifts;

    public GiftCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
