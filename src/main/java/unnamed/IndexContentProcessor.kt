package unnamed

/**
 * Turns an index's formula into the one to compute (see [HotspotIndexProvider]); the same
 * contract as [Creator].
 */
typealias IndexContentProcessor = Creator
