/*
 * Wraps a user record together with its list position.
 */
package pl.fenrira.core.models

class PositionedUserData<T : UserData>(
    val userData: T,
    val position: Int
) {
    /**
     * Equality and hashing use only userData, so wrappers holding equal users at different
     * positions are equal and collapse to one entry in sets or maps.
     */
    override fun equals(other: Any?): Boolean {
        if(other === this) return true
        if(other == null) return false
        if(other.javaClass != PositionedUserData::class.java) return false
        return (other as PositionedUserData<*>).userData == this.userData
    }

    override fun hashCode(): Int {
        return userData.hashCode()
    }
}
