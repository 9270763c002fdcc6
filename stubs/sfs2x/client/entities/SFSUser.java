// Stand-in for the SmartFox client library's SFSUser (not served by any registry): a user as the server describes it
// ({"id","name","privilege": 0 user / 2 moderator / 3 admin, "vars":{...}}).
package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.LinkedHashMap;
import java.util.Map;

import sfs2x.client.entities.variables.UserVariable;

public class SFSUser implements User {
    private final int id;
    private final String name;
    private final int privilegeId;
    private final Map<String, UserVariable> variables = new LinkedHashMap<>();

    public SFSUser(int id, String name, int privilegeId) {
        this.id = id;
        this.name = name;
        this.privilegeId = privilegeId;
    }

    /**
     * Reads a user from an object keyed id, name, privilege and vars (no privilege gives 0); the
     * SmartFox client builds users from an SFSArray instead.
     */
    public static SFSUser fromSFSObject(ISFSObject o) {
        Integer privilege = o.getInt("privilege");
        SFSUser user = new SFSUser(o.getInt("id"), o.getUtfString("name"), privilege == null ? 0 : privilege);
        ISFSObject vars = o.getSFSObject("vars");
        if (vars != null) {
            for (String key : vars.getKeys()) user.setVariable(new UserVariable(key, vars.get(key).getObject()));
        }
        return user;
    }

    public void setVariable(UserVariable variable) { variables.put(variable.getName(), variable); }

    public int getId() { return id; }

    public String getName() { return name; }

    public boolean isModerator() { return privilegeId == 2; }

    public boolean isAdmin() { return privilegeId == 3; }

    public UserVariable getVariable(String name) { return variables.get(name); }

    public boolean containsVariable(String name) { return variables.containsKey(name); }

    @Override
    public boolean equals(Object o) { return o instanceof User && ((User) o).getId() == id; }

    @Override
    public int hashCode() { return id; }
}
