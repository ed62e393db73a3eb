package unnamed

/**
 * The view model of a block's limit-up stocks (the core-hotspot list and the limit-up quantity
 * page): it is LimitUpViewModel, which holds limitUpStocks and requests them by trade day.
 */
typealias LimitUpQuantityViewModel = LimitUpViewModel
