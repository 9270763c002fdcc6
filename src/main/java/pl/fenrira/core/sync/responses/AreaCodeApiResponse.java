/*
 * Typed reply whose result is a list of area codes.
 */
package pl.fenrira.core.sync.responses;

import java.util.List;

import pl.fenrira.core.models.AreaCode;

public final class AreaCodeApiResponse extends Api2Response<List<? extends AreaCode>> { }
