/*
 * Calls setOnlineExcept with false, then setOnlineFor with true, each given its own copy of the
 * ids.
 */
package app.contacts

object IdNotifier {
    fun notifyIds(dao: ContactDao, vararg id: Int) {
        dao.setOnlineExcept(id.copyOf(), false)
        dao.setOnlineFor(id.copyOf(), true)
    }
}
