/*
 * Holds one int count, fixed at construction since no setter changes it.
 */
package app.values;

public class CountHolder {
    private int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
