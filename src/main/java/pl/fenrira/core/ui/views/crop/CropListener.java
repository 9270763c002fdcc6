package pl.fenrira.core.ui.views.crop;

/** The screen hosting a crop view; while it saves, the view takes no touches. */
public interface CropListener {

	boolean isSaving();
}
