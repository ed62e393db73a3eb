package unnamed;

/**
 * One computed indicator handed to a chart pane: its result, the key (indicator name) it is shown
 * under, and whether it is valid.
 */
public class IndexResultItem {
    public IndexResult result;
    public String key;
    public boolean valid = true;
    /** Name of the indicator to update; with removed set, the indicator is taken off the chart. */
    public String skillName;
    public boolean removed;
}
