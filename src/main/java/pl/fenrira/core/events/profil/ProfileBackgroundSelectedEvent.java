package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A profile background was picked: its id, density folder, image address and box colour; none for the default.
 */
public class ProfileBackgroundSelectedEvent extends BaseEvent {
    private final int id;
    private final String density;
    private final String url;
    private final String color;

    public ProfileBackgroundSelectedEvent() {
        this.id = 0;
        this.density = null;
        this.url = null;
        this.color = null;
    }

    public ProfileBackgroundSelectedEvent(int id, String density, String url, String color) {
        this.id = id;
        this.density = density;
        this.url = url;
        this.color = color;
    }

    public int getId() { return id; }
    public String getDensity() { return density; }
    public String getUrl() { return url; }
    public String getColor() { return color; }
}
