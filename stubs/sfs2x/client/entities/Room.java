// Stand-in for the SmartFox client library's Room (not served by any registry).
package sfs2x.client.entities;

public interface Room {
    int getId();

    String getName();
}
