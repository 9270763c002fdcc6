/*
 * Room type converters that store a Viewer column as the viewer's type string, writing null for a
 * null viewer, and rebuild the viewer by passing the stored string and Viewer.DEFAULT to
 * Viewer.Companion.parse.
 */
package pl.fenrira.core.database.converters;

import androidx.room.TypeConverter;

import pl.fenrira.core.models.Viewer;

public final class ViewerConverter {
    @TypeConverter
    public final String viewerToType(Viewer viewer) {
        return viewer != null ? viewer.getType() : null;
    }

    @TypeConverter
    public final Viewer typeToViewer(String type) {
        return Viewer.Companion.parse(type, Viewer.DEFAULT);
    }
}
