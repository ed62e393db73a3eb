package unnamed

/**
 * The items of a list by their key; a later item with the same key replaces an earlier one.
 */
fun <T : Keyed> List<T>.toKeyMap(): MutableMap<String, T> {
    val map = LinkedHashMap<String, T>()
    forEach { map[it.key] = it }
    return map
}
