/*
 * Builds the chat room list for the current user and keeps it sorted. The constructor always adds
 * "Glowny", adds "Seks" from age 18 and "Renlabex" when fp or ft is set. addRoom and removeRoom
 * then edit the list by server Room name and re-sort after each change. The comparator puts names
 * in PREDEFINED_ROOMS first, and orders rooms within each group by id.
 */
package pl.fenrira.core.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import pl.fenrira.core.models.ChatRoom;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;

import sfs2x.client.entities.Room;

public class RoomManager {

    /**
     * Names placed ahead of all others when sorting; addRoom refuses any of them.
     */
    private static final String[] PREDEFINED_ROOMS = new String[]{"Glowny", "Flirt", "Seks", "Zagranica"};
    /**
     * Raw Comparator casting both arguments to ChatRoom; it is shared by the initial sort and
     * every later re-sort.
     */
    private final Comparator comparator;
    private ArrayList<ChatRoom> rooms = new ArrayList<>();

    public RoomManager(final Context context) {

        User user = Session.getCurrentUser(context);
        final int age = user.getAge();

        rooms.add(new ChatRoom("Glowny", "Czat główny"));

        // "Seks" only from age 18, and "Renlabex" only when fp or ft is set.
        if (age >= 18)
            rooms.add(new ChatRoom("Seks", "Seks"));

        if (user.fp || user.ft)
            rooms.add(new ChatRoom("Renlabex", "Renlabex"));

        comparator = new Comparator() {
            public int compareRooms(final ChatRoom a, final ChatRoom b) {

                boolean v1 = Arrays.asList(getPredefinedRooms()).contains(a.getId());
                boolean v2 = Arrays.asList(getPredefinedRooms()).contains(b.getId());

                // Both or neither predefined: plain String.compareTo, which is case-sensitive, so
                // "Glowny" sorts before "Seks" whatever the array order. Otherwise the predefined
                // room wins, e.g. "Seks" before "Abc"; "Renlabex" is not predefined and sorts
                // among the custom rooms.
                if ((v1 && v2) || (!v1 && !v2)) {
                    return a.getId().compareTo(b.getId());
                } else {
                    return v1 ? -1 : 1;
                }

            }

            @Override
            public int compare(final Object a, final Object b) {
                return compareRooms((ChatRoom) a, (ChatRoom) b);
            }
        };

        Collections.sort(rooms, comparator);

    }

    static String[] getPredefinedRooms() {
        return PREDEFINED_ROOMS;
    }

    /**
     * Dodaj nowy pokoj
     *
     * @param room obiekt dodawanego pokoju
     * @return false, jesli pokoj jest juz na liscie
     */
    public boolean addRoom(final Room room) {

        // The server room name serves as both id and display name of the new ChatRoom.
        final String id = room.getName();

        if (id == null)
            return false;

        if (Arrays.asList(PREDEFINED_ROOMS).contains(id))
            return false;

        // Linear scan; a name already present, predefined or not, is rejected.
        for (final ChatRoom chatRoom : rooms) {
            if (id.equals(chatRoom.getId())) {
                return false;
            }
        }

        rooms.add(new ChatRoom(id, id));

        Collections.sort(rooms, comparator);

        return true;

    }

    /**
     * Wyczysc liste pokojow
     */
    public void clear() {
        rooms.clear();
    }

    /**
     * Zwroc obecna liste pokoji
     *
     * @return lista pokoji
     */
    public ArrayList getRooms() {
        // Returns the internal list itself, so edits made through it skip the sorting.
        return rooms;
    }

    /**
     * Usun pokoj z listy
     *
     * @param room usuwany pokoj
     * @return false, jesli nie udalo sie usunac pokoju
     */
    public boolean removeRoom(final Room room) {

        final String id = room.getName();

        if (id == null)
            return false;

        // Removes the first room whose id matches; predefined names can be removed here even
        // though addRoom never re-adds them.
        for (int roomId = 0; roomId < rooms.size(); ++roomId) {
            if (id.equals(rooms.get(roomId).getId())) {
                rooms.remove(roomId);
                Collections.sort(rooms, comparator);
                return true;
            }
        }

        return false;
    }

}
