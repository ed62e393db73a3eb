package unnamed

/**
 * Index (indicator) configuration of the 智能投资选股 (smart investment selection) page: the default indexes of IndexSkillConfig, stored
 * under keys of its own (IndexSkillConfig builds them from the class name).
 */
class SmartInvestmentIndexConfig : IndexSkillConfig()
