/*
 * Converts a profile response into DynamicProfilData. When "status" is "OK", the relation strings
 * and the favourite flag are mapped onto boolean properties added to the same object, isExists is
 * set to true, and the object is bound with a fresh Gson. Any other status yields an object
 * holding only isExists false. If anything throws, the raw JSON is sent to the API as a device
 * dump and the same not-exists result is returned.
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
import pl.fenrira.core.utils.ApiClient2;

public class DynamicProfilDataDeserializer implements JsonDeserializer<DynamicProfilData> {
    @Override
    public DynamicProfilData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonElement elem;
        try {
            // A missing "status" member or a non-object element throws here and takes the dump
            // path.
            boolean isNickExists = "OK".equals(json.getAsJsonObject().get("status").getAsString());
            if (isNickExists) {
                elem = json.getAsJsonObject();
                // relation, relationReverseType and favourite must all be present and non-null.
                // Any missing one throws and also leads to the dump path.
                String relation = elem.getAsJsonObject().get("relation").getAsString();
                String relationReverseType = elem.getAsJsonObject().get("relationReverseType").getAsString();
                boolean isFavourite = elem.getAsJsonObject().get("favourite").getAsBoolean();

                // Flags are only ever set to true. Flags that are not added keep whatever default
                // DynamicProfilData gives them. For example, relation "favourite" with favourite
                // false still sets isFavourite.
                if ("real".equals(relation) || "virtual".equals(relation) || "friend".equals(relation))
                    elem.getAsJsonObject().addProperty("isFriend", true);
                if ("favourite".equals(relation) || isFavourite)
                    elem.getAsJsonObject().addProperty("isFavourite", true);
                if ("black".equals(relation))
                    elem.getAsJsonObject().addProperty("isOnBlacklist", true);
                // The reverse type drives the other direction: "black" sets isBlacklistedMe and
                // "czeka" sets isInvitationSent, while "czeka" in relation sets
                // isInvitationWaiting.
                if ("black".equals(relationReverseType))
                    elem.getAsJsonObject().addProperty("isBlacklistedMe", true);

                if ("czeka".equals(relationReverseType))
                    elem.getAsJsonObject().addProperty("isInvitationSent", true);
                if ("czeka".equals(relation))
                    elem.getAsJsonObject().addProperty("isInvitationWaiting", true);


                elem.getAsJsonObject().addProperty("isExists", true);
            }
            else {
                elem = new JsonObject();
                elem.getAsJsonObject().addProperty("isExists", false);
            }
            return new Gson().fromJson(elem, DynamicProfilData.class);
        }
        catch (Exception e) {
            try {
                // The dump request is made before any value is returned. Only an IOException from
                // it is ignored, so other exceptions escape this method.
                ApiClient2.getInstance().getApi().sendDeviceDump(json.toString(), "AndroidSerializeDynamic").execute();
            } catch (IOException ignored) { }
            elem = new JsonObject();
            elem.getAsJsonObject().addProperty("isExists", false);
            return new Gson().fromJson(elem, DynamicProfilData.class);
        }
    }
}
