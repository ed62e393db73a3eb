/*
 * Declares one type that joins IndexLookup and KlineDataProvider and adds no members.
 */
package unnamed

import com.fx.plusplus.KlineDataProvider

interface KlineDataSource : IndexLookup, KlineDataProvider
