package unnamed

import net.valvarex.quote.chart.entity.Index

/** Looks up an [Index] by name. */
interface IndexLookup {
    /** Returns the [Index] for the given name, or null if there is none. */
    fun findIndex(name: String): Index?

    fun containsIndex(name: String): Boolean
}
