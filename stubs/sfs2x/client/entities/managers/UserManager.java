// Stand-in for the SmartFox client library's user manager (not served by any registry): the users this client knows of.
package sfs2x.client.entities.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.entities.User;

public class UserManager {
    private final List<User> users = new CopyOnWriteArrayList<>();

    public List<User> getUserList() { return new ArrayList<>(users); }

    public User getUserById(int id) {
        for (User u : users) if (u.getId() == id) return u;
        return null;
    }

    public void addUser(User user) {
        removeUser(user);
        users.add(user);
    }

    public void removeUser(User user) { users.remove(user); }

    public void clear() { users.clear(); }
}
