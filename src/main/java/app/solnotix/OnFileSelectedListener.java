/*
 * Callback that receives a BanDialogFragment when a file is selected.
 */
package app.solnotix;

public interface OnFileSelectedListener {
    void onFileSelected(BanDialogFragment file);
}
