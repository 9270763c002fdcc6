package app.resources;

/** Ids of the menu items the code acts on. */
public final class MenuIds {
    public static final int menu_action_share = ResourceIds.menu_action_share;
    public static final int menu_action_broadcast_camera = ResourceIds.menu_action_broadcast_camera;
}
