/*
 * Callback interface whose single method receives a MutuallyProfileDialog being deleted.
 */
package app.solnotix;

public interface GiftDeleteListener
{

	public void onGiftDeleted(MutuallyProfileDialog toDelete);
	
}
