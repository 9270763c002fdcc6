package app.menu3;

import app.menu2.Menu2;

import java.util.List;

/**
 * Builds the list of items shown for the given menu.
 */
public interface MenuDataFactory {
    List getItems(Menu2 menu);
}
