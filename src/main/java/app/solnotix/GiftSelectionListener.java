/*
 * Callback interface with one method that is handed a PhotoUploadErrorDialog instance.
 */
package app.solnotix;

public interface GiftSelectionListener
{

	public void onGiftSelected(PhotoUploadErrorDialog giftIds);
	
}
