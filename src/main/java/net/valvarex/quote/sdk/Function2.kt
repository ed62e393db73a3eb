package net.valvarex.quote.sdk

/**
 * A callback of two values (used for the heartbeat and token check results).
 */
interface Function2<P1, P2, R> {
    operator fun invoke(p1: P1, p2: P2): R
}
