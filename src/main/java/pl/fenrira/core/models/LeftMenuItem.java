/*
 * Holds the data for one side-menu row: its texts, counters, star flag, position, and a pair of
 * icon resources that can swap roles.
 */
package pl.fenrira.core.models;

public class LeftMenuItem {

    private String header;

    private String subheader;

    private String counter;

    private String counterNew;

    /**
     * Can only be switched on through setMeAsStarItem; nothing here turns it off again.
     */
    private boolean starItem = false;

    private int position;

    /**
     * icon displayed when menu item not active
     */
    private Integer icoId;
    /**
     * icon displayed when menu item active
     */
    private Integer icoActiveId;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSubheader() {
        return subheader;
    }

    public void setSubheader(final String subheader) {
        this.subheader = subheader;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(final String counter) {
        this.counter = counter;
    }

    public void setMeAsStarItem() {
        starItem = true;
    }

    public boolean getStarStatus() {
        return starItem;
    }

    public int getIcoId() {
        return icoId;
    }

    public int getIcoActiveId() {
        return icoActiveId;
    }

    public void setIcosId(final int icoId, final int icoActiveId) {
        this.icoId = icoId;
        this.icoActiveId = icoActiveId;
    }

    /**
     * Swaps the inactive and active icons, e.g. (5, 9) becomes (9, 5); calling it twice restores
     * the pair.
     */
    public void reverseIcos() {
        int temp = icoId;
        icoId = icoActiveId;
        icoActiveId = temp;
    }

    @Override
    public String toString() {
        // position is not included in this text.
        return "[header=" + header
                + ", subheader=" + subheader
                + " , counter=" + counter
                + " , counterNew=" + counterNew
                + " , starItem=" + starItem
                + " , icoId=" + icoId
                + " , icoActiveId=" + icoActiveId
                + "]";
    }

    public String getCounterNew() {
        return counterNew;
    }

    public void setCounterNew(String counterNew) {
        this.counterNew = counterNew;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
