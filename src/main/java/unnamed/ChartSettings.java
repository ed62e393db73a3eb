package unnamed;

/**
 * Settings kept in SharedPreferences by file name and key (chart, colour, cache and version
 * settings); the members are SpUtil's.
 */
public class ChartSettings extends SpUtil {
}
