package com.cyvivio.app.main.stats;

/**
 * User behaviour events that are counted and uploaded; each has its own type number, which is
 * also its cache key in the "user_behavior" preferences.
 */
public enum UserBehaviorType {
    REGISTER_BEHAVIOR(1),
    LOGIN_BEHAVIOR(2),
    HISTORY_OPT_BEHAVIOR(3),
    HISTORY_OPT_ALL_BEHAVIOR(4),
    MAIN_OPERATION_BEHAVIOR(5),
    SEARCH_AND_ENTER_K_LINE_BEHAVIOR(6),
    BIG_DRAGON_BEHAVIOR(7),
    EMOTION_CYCLE_BEHAVIOR(8),
    CORE_HOTSPOT_BEHAVIOR(9),
    ALL_CORE_HOTSPOT_BEHAVIOR(10),
    AI_STOCK_SELECTED_BEHAVIOR(11),
    MASTER_STOCK_SELECTED_BEHAVIOR(12);

    private final int type;

    UserBehaviorType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
