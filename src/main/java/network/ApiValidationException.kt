package network

import pl.fenrira.core.sync.responses.Api2Response

/** A request the server refused for its fields: each entry names a field and what is wrong with it. */
class ApiValidationException(val errors: Map<String, Api2Response.ApiError>) : Exception(errors.values.firstOrNull()?.message)
