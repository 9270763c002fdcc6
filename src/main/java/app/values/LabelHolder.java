/*
 * Holds one String label from the constructor, which may be null.
 */
package app.values;

public class LabelHolder {
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
