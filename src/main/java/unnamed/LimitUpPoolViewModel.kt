package unnamed

/**
 * The view model of the limit-up pool pages (yesterday's limit-up pool and the continuous-promotion
 * pool): it is ProfitEffectViewModel2, which holds exactly these two pools and their requests.
 */
typealias LimitUpPoolViewModel = ProfitEffectViewModel2
