/*
 * Flattens a contact JSON object by copying every member of its nested "user" object to the top
 * level, then binds the result to ContactData with a fresh Gson. A null element yields null.
 */
package pl.fenrira.core.sync.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import pl.fenrira.core.models.ContactData;

public final class ContactDataDeserializer implements JsonDeserializer<ContactData> {

    @Override
    public ContactData deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json != null) {
            JsonObject object = json.getAsJsonObject();
            // remove detaches "user" so it is not bound as a field of its own, and the element
            // must contain a "user" object. A nested key with the same name as a top-level key
            // overwrites it.
            JsonObject propInObj = object.remove("user").getAsJsonObject();
            for (String key : propInObj.keySet())
                object.add(key, propInObj.get(key));
            return new Gson().fromJson(object, ContactData.class);
        }
        return null;
    }
}
