package unnamed;

import java.util.List;

import net.valvarex.quote.chart.entity.Index;

/**
 * Gives an index list page its indexes of one group type and tells which are chosen.
 */
public interface IndexSource {
    List<Index> getIndexList(String groupType);

    boolean isChecked(Index index);
}
