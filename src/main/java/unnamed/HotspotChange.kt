/*
 * Data record whose fields all have defaults, so construction without arguments works.
 */
package unnamed

data class HotspotChange(
    val id: Int = 0,
    val name: String = "",
    val date: String = "",
    val value: Float = 0f,
    val type: Int = 0,
    val description: String? = "",
) {
}
