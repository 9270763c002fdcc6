/*
 * Typed account-deletion response: the shared API envelope around a list of deletion records.
 */
package app.settings.api;

import java.util.List;

import pl.fenrira.core.feature.settings.data.remote.model.AccountDeleteDto;
import pl.fenrira.core.sync.responses.Api2Response;

public final class AccountDeleteResponse extends Api2Response<List<? extends AccountDeleteDto>> {}
