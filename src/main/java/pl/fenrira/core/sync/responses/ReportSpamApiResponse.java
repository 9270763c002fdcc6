package pl.fenrira.core.sync.responses;

/**
 * Api2Response with an untyped Object payload and no members of its own.
 */
public final class ReportSpamApiResponse
		extends Api2Response<Object>
{
}
