package unnamed

/**
 * Index (indicator) configuration of the QSLT strategy page: the default indexes of IndexSkillConfig, stored
 * under keys of its own (IndexSkillConfig builds them from the class name).
 */
class StrategyQsltIndexConfig : IndexSkillConfig()
