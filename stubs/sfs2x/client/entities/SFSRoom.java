// Stand-in for the SmartFox client library's SFSRoom (not served by any registry): a room as the server describes it
// ({"id","name"}).
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class SFSRoom implements Room {
    private final int id;
    private final String name;

    public SFSRoom(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static SFSRoom fromSFSObject(ISFSObject o) {
        return new SFSRoom(o.getInt("id"), o.getUtfString("name"));
    }

    public int getId() { return id; }

    public String getName() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof Room && ((Room) o).getId() == id; }

    @Override
    public int hashCode() { return id; }
}
