/*
 * Gson-mapped id and label pair. The constructor sets label to an empty string, and id stays 0
 * when its key is missing.
 */
package pl.fenrira.core.feature.settings.data.remote.model;

import com.google.gson.annotations.SerializedName;

public final class AccountDeleteDto {
    @SerializedName("id")
    private int id;
    @SerializedName("label")
    private final String label;

    public AccountDeleteDto() {
        this.label = "";
    }

    public final int getId() {
        return this.id;
    }

    public final String getLabel() {
        return this.label;
    }
}
