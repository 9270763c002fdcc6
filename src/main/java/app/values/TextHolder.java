/*
 * Holds one String text from the constructor, returned unchanged by getText.
 */
package app.values;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
