/*
 * Java-callable static adapters for ApiService calls that have optional arguments. Each bit set in
 * mask replaces one argument with its default value. A non-null token throws
 * UnsupportedOperationException before any call is made.
 */
package pl.fenrira.core.utils.interfaces;

import androidx.annotation.Nullable;

import kotlin.coroutines.Continuation;
import retrofit2.Call;

/**
 * Optional parameters not supported in Java.
 */
public abstract class CallDefaultsKt {

	/**
	 * Bit 4 forces anonymous to false and bit 8 forces the message to null; e.g. mask 12 sends a
	 * named gift with no message whatever was passed. The continuation is forwarded, and
	 * sendGift's result is returned as an Object.
	 */
	public static Object sendGiftWithDefaults(ApiService service, int giftId, int userId, boolean anonymousArg, @Nullable String message, Continuation continuation, int mask, Object token) {
		if (token != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendGift");
		}
		boolean anonymous = (mask & 4) ==0?anonymousArg:false;
		String textMessage = (mask & 8) == 0 ? message : null;
		return service.sendGift(giftId, userId, anonymous, textMessage, continuation);
	}

	/**
	 * Bits 8, 16 and 32 null out the message, confirmed and requestId in turn, while other
	 * arguments pass through; e.g. mask 40 clears message and requestId but keeps confirmed. The
	 * call is forwarded to sendCamTipWithBlik.
	 */
	public static retrofit2.Call sendTipViaBlikWithDefaults(ApiService service, int userId, boolean anonymous, int amount, @Nullable String message, @Nullable Boolean confirmed, @Nullable Long requestId, int mask, Object token) {
		if (token != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendTipViaBlik");
		} else {
			if ((mask & 8) != 0) {
				message = null;
			}

			if ((mask & 16) != 0) {
				confirmed = null;
			}

			if ((mask & 32) != 0) {
				requestId = null;
			}

			return service.sendCamTipWithBlik(userId, anonymous, amount, message, confirmed, requestId);
		}
	}
}
