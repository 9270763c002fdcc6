// Stand-in for the SmartFox client library's User (not served by any registry).
package sfs2x.client.entities;

import sfs2x.client.entities.variables.UserVariable;

public interface User {
    int getId();

    String getName();

    boolean isModerator();

    boolean isAdmin();

    UserVariable getVariable(String name);

    boolean containsVariable(String name);
}
