/*
 * Callback that receives the Menu3DialogFragment when a photo is picked.
 */
package app.solnotix;

public interface OnPhotoPickedListener {

    void onPhotoPicked(Menu3DialogFragment dialog);

}
