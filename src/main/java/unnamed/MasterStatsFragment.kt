package unnamed

/**
 * The stage-judgment panel of the master stock pages ("综合统计"): the stages of the day, shown and
 * chosen as in StageJudgmentFragment; the pages pick their panel through createStatsFragment.
 */
open class MasterStatsFragment : StageJudgmentFragment()
