package unnamed;

/**
 * Default indicators of the K-line charts: main-chart indicators drawn over the candles, sub-chart
 * indicators drawn below, and the lists a chart starts with (paid accounts get the paid main
 * indicators first).
 */
public final class DefaultSkills {
    /** Main-chart indicators, the first one being the default. */
    public static final String[] skills = {"MA", "BOLL"};
    public static final String[] mainSkills = skills;
    public static final String[] subSkills = {"VOL", "MACD", "KDJ", "RSI"};

    public static final String[] DEFAULT_MAIN_SKILLS = {"MA"};
    public static final String[] DEFAULT_PAY_MAIN_SKILLS = {"MA"};
    public static final String[] DEFAULT_SUB_SKILLS = {"VOL", "MACD"};

    private DefaultSkills() {
    }
}
