/*
 * Holds one background entry: an id, an image URL, a profile image URL, a size label and four
 * colour strings. The constructor sets them all, and they are exposed through public fields and a
 * few getters.
 */
package pl.fenrira.core.models;

public class Background
{
    public static final int SENDING = -1;

    private String composition;


    public int id;
    public String url;
    public String profilUrl;
    public String availableSize;
    public String bgColor;
    public String boxBgColor;
    public String labelColor;
    public String linkColor;


    /**
     * The fields stay public, so any caller can still change them after construction.
     */
    public Background(int id, String url, String profilUrl, String availableSize, String bgColor, String boxBgColor, String labelColor, String linkColor) {
        this.id = id;
        this.url = url;
        this.profilUrl = profilUrl;
        this.availableSize = availableSize;
        this.bgColor = bgColor;
        this.boxBgColor = boxBgColor;
        this.labelColor = labelColor;
        this.linkColor = linkColor;
    }

    /**
     * The result is built from id alone; for id 42 it returns "42".
     */
    public String getComposition() {
        return String.valueOf(id);
    }
    //////////// Getters /////////////////////
    public int getId() {
        return id;
    }

    public String getBackgroundUrl() {
        return url;
    }

    public String getProfilUrl() {
        return profilUrl;
    }

    public String getboxBgColor() {
        return boxBgColor;
    }

    public String getBgColor() {
        return bgColor;
    }

}
