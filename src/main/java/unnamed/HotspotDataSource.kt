package unnamed

/**
 * The hotspot (风口) changes that the "风口轮动" index draws, as last loaded by the app.
 */
object HotspotDataSource {
    @Volatile
    private var changes: List<HotspotChange> = emptyList()

    @JvmStatic
    fun setHotspotChangeList(list: List<HotspotChange>?) {
        changes = list?.toList() ?: emptyList()
    }

    @JvmStatic
    fun getHotspotChangeList(): List<HotspotChange> = changes
}
