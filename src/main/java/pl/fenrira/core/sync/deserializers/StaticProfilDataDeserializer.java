/*
 * Converts a profile response into StaticProfilData. When "status" is "OK", the nested "profil"
 * member is bound with a fresh Gson; otherwise the result holds only isExists false. Any exception
 * sends the raw JSON to the API as a device dump and returns the same not-exists result. It
 * follows DynamicProfilDataDeserializer but derives no flags and never sets isExists to true.
 */
package pl.fenrira.core.sync.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Type;

import pl.fenrira.core.models.DynamicProfilData;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.utils.ApiClient2;

public class StaticProfilDataDeserializer implements JsonDeserializer<DynamicProfilData> {
    @Override
    public StaticProfilData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonElement elem;
        try {
            boolean isNickExists = "OK".equals(json.getAsJsonObject().get("status").getAsString());
            if (isNickExists)
                elem = json.getAsJsonObject().get("profil");
            else {
                elem = new JsonObject();
                elem.getAsJsonObject().addProperty("isExists", false);
            }
            return new Gson().fromJson(elem, StaticProfilData.class);
        }
        catch (Exception e) {
            try {
                // This dump uses its own context tag, which keeps it apart from the
                // dynamic-profile dump.
                ApiClient2.getInstance().getApi().sendDeviceDump(json.toString(), "AndroidSerializeStatic").execute();
            } catch (IOException ignored) { }
            elem = new JsonObject();
            elem.getAsJsonObject().addProperty("isExists", false);
            return new Gson().fromJson(elem, StaticProfilData.class);
        }
    }
}
