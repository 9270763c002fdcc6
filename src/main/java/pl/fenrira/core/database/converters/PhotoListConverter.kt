/*
 * Room converter that stores a Photo list as a JSON array, using the shared Gson instance, and
 * restores it.
 */
package pl.fenrira.core.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import pl.fenrira.core.models.Photo
import pl.fenrira.core.utils.AppHelpers

class PhotoListConverter {
    private val gson: Gson =
        AppHelpers.gson

    @TypeConverter
    fun fromPhotoList(photos: List<Photo>): String {
        return gson.toJson(photos)
    }

    @TypeConverter
    fun toPhotoList(value: String): List<Photo> {
        // The TypeToken keeps the generic List<Photo> type, so Gson builds Photo elements rather
        // than generic maps.
        val type = object : TypeToken<List<Photo?>?>() {}.type
        return gson.fromJson(value, type)
    }
}
