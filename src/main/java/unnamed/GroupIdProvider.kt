package unnamed

/**
 * A page that shows one watch-list group: the id of that group.
 */
interface GroupIdProvider {
    fun getGroupId(): Int
}
