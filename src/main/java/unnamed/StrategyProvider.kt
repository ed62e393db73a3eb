package unnamed

/**
 * A strategy page of the strategy list: its strategy type, the ids of its child strategies, and
 * the day (epoch millis) whose selections it shows.
 */
interface StrategyProvider {
    val type: Long
    val childIds: Array<Long>
    val timeMillis: Long
}
