/*
 * Reply to sending a gift; its result type holds no fields.
 */
package pl.fenrira.core.sync.responses;

public final class GiftsSendApiResponse extends Api2Response<GiftsSendApiResponse.Result> {
    public static final class Result { }
}
