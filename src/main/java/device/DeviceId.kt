package device

import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials

/** A device identifier of one kind, used to verify a new account. */
class DeviceId(val idType: DeviceIdType, val id: String?) : AuthCredentials.ProviderCredentials(
    type = idType.value,
    data = mapOf("type_verify" to idType.value, "id" to id)
) {
    override fun toString(): String = "DeviceId(type=$type, id=$id)"
}
