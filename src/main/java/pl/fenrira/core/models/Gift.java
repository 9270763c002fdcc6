/*
 * Describes a gift by numeric id, optional name and a new-flag, and builds its PNG image address
 * from a fixed base, a pixel-size folder and the id. The instance getUrl methods delegate to the
 * static one with this gift's id.
 */
package pl.fenrira.core.models;

import androidx.annotation.IntDef;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import pl.fenrira.core.sync.deserializers.BooleanDeserializer;

/**
 * Represents a gift.
 * @see GiftCategory
 */
public class Gift {
    public static final int NO_ID = 0;

    private static final String URL_BASE = "https://renlabex.com/img/p/prezenty/";

    public static final int SIZE_96 = 96;
    public static final int SIZE_140 = 140;
    public static final int SIZE_400 = 400;

    @IntDef({SIZE_96, SIZE_140, SIZE_400})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GiftSize {
    }

    public final int id;
    public final String name;
    @Expose
    @JsonAdapter(BooleanDeserializer.class)
    @SerializedName("is_new")
    public final boolean isNew;

    public Gift(int id) {
        this(id, null, null);
    }

    public Gift(int id, String name, Boolean isNew) {
        this.id = id;
        this.name = name;
        // A null or false isNew both give false, so the single-argument constructor always yields
        // a gift that is not new.
        this.isNew = isNew != null && isNew;
    }

    public static String getUrl(long id, @GiftSize int size) {
        // Size comes before id, so size 140 and id 5 give the base followed by 140/5.png;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%s%d/%d.png", URL_BASE, size, id);
    }

    public String getUrl(@GiftSize int size) {
        return getUrl(id, size);
    }

    public String getUrl96() {
        return getUrl(id, SIZE_96);
    }
}
