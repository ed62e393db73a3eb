package unnamed

/**
 * A strategy page of the strategy list: its strategy type, the ids of its child strategies, and
 * the day (epoch millis) whose selections it shows. The pages (TimeRangeFragment) implement it
 * under its first-commit name TypedValues.
 */
typealias StrategyProvider = TypedValues
