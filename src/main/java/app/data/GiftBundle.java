/*
 * Builds a gift-success event from Android Bundle extras. It keeps the gift id, sender id and
 * sender login, and picks a sender avatar either from an explicit URL or from one derived from the
 * sender's details.
 */
package app.data;

import android.os.Bundle;

import pl.fenrira.core.events.gift.SendGiftSuccessEvent;
import pl.fenrira.core.models.User;

public class GiftBundle extends SendGiftSuccessEvent {
	private final int giftId;
	private final int senderUserId;
	private final String senderLogin;
	private final String senderAvatar;

	public GiftBundle(Bundle extras) {
		// A missing giftId becomes 0, both for the superclass and for the local field.
		super(extras.getInt("giftId", 0));
		this.giftId = extras.getInt("giftId", 0);
		this.senderUserId = extras.getInt("senderUserId", 0);
		this.senderLogin = extras.getString("senderLogin");

		// An explicit avatarUrl takes priority. Only when it is absent is a throwaway User filled
		// from senderUserId, senderPhotoId and sex, so that its getAvatar64 value can be used
		// instead.
		String url = extras.getString("senderAvatarUrl", null);
		if (url != null) {
			senderAvatar = url;
		} else {
			User sender = new User();
			sender.id = senderUserId;
			sender.photoId = extras.getInt("senderPhotoId", 0);
			sender.gender = extras.getString("sex");
			senderAvatar = sender.getAvatar64();
		}
	}

	public int getGiftId() {
		return giftId;
	}

	public int getSenderUserId() {
		return senderUserId;
	}

}
