package unnamed;

import java.util.List;

/**
 * Gives a chart the indexes its host wants shown: main-chart and sub-chart index names, or null
 * to keep the chart's own choice.
 */
public interface IndexFilter {
    List<String> getMainSkills();

    List<String> getSubSkills();

    default List<String> getMainSkillNames() {
        return getMainSkills();
    }

    default List<String> getSubSkillNames() {
        return getSubSkills();
    }
}
