/*
 * Picks one of three mode constants for a user in a live room.
 */
package pl.fenrira.core.models

object UserPrivilegeResolver {

    const val MODE_DEFAULT = 0
    const val MODE_PRO = 1
    const val MODE_MOD = 2

    @JvmStatic
    fun getMode(user: User, params: LiveRoomParameters): Int {
        // User flags win over params.isMod, so ft true with isMod true gives MODE_MOD.
        return if (user.fp || user.ft) MODE_MOD
        else if (params.isMod) MODE_PRO
        else MODE_DEFAULT
    }
}
