/*
 * Builds the list of MenuSlot items for a given Menu2.
 */
package app.menu3;

import app.menu2.Menu2;
import app.menu2.MenuSlot;

import java.util.List;

public interface MenuDataFactory {
    List<MenuSlot> buildItems(Menu2 menu);
}
