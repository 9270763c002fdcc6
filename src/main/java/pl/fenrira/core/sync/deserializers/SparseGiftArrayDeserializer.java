/*
 * Turns a JSON array of gift objects into a SparseGiftArray keyed by category id, where each value
 * is a SparseArray of gifts keyed by gift id. A gift listed in several categories is added to each
 * of them as the same Gift object. Items without a categories field are skipped.
 */
package pl.fenrira.core.sync.deserializers;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import pl.fenrira.core.models.Gift;
import pl.fenrira.core.models.SparseGiftArray;

public class SparseGiftArrayDeserializer implements JsonDeserializer<SparseGiftArray> {
    @Override
    public SparseGiftArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        SparseGiftArray sparseArray = new SparseGiftArray();
        JsonArray array = json.getAsJsonArray();

        for (int i = 0; i < array.size(); i++) {
            if (!(json.getAsJsonArray().get(i) == null || !array.get(i)
                    .getAsJsonObject()
                    .has("categories"))) {
                JsonObject gift = array.get(i)
                        .getAsJsonObject();
                JsonArray categories = gift.getAsJsonArray("categories");
                // isNew becomes true only when the number is 1; any other number gives false.
                Gift giftCategory = new Gift(gift.get("id")
                        .getAsInt(), gift.get("name")
                        .getAsString(), Boolean.valueOf(gift.get("isNew")
                        .getAsInt() == 1));

                for (int c = 0; c < categories.size(); c++) {
                    int categoryId = categories.get(c)
                            .getAsInt();
                    // Reuses the category's existing map or starts a new one; append falls back to
                    // put for keys out of order, so appending an existing category replaces its
                    // entry.
                    SparseArray<Gift> categoryGifts = (SparseArray) sparseArray.get(categoryId);
                    if (categoryGifts == null) {
                        categoryGifts = new SparseArray<>();
                    }

                    // A repeated gift id within one category replaces the earlier gift.
                    categoryGifts.append(giftCategory.id, giftCategory);
                    sparseArray.append(categoryId, categoryGifts);
                }
            }
        }

        return sparseArray;
    }
}
