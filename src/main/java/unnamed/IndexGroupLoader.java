package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.chart.entity.Group;
import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.entity.IndexCacheData;
import net.valvarex.quote.chart.entity.IndexGroup;
import net.valvarex.quote.chart.entity.Param;

/**
 * The data of the index add/modify screen: the index file's groups (as the cache manager lets the
 * screen show them) and the user's chosen indexes of that manager, which the screen toggles and
 * saves back through {@link #getCacheDataList()}.
 */
public class IndexGroupLoader {
    private final Group group;
    private final List<IndexGroup> groups;
    private final List<IndexCacheData> cacheDataList;
    private boolean modified = false;

    /**
     * Reads the chosen indexes once, here. Without a manager every group is shown and nothing
     * starts chosen.
     */
    public IndexGroupLoader(Context context, Group group, IndexCacheManager manager) {
        this.group = group != null ? group : new Group();
        if (manager != null) {
            this.groups = manager.filterGroups(this.group);
            this.cacheDataList = new ArrayList<>(manager.readAllSkillList(context));
        } else {
            this.groups = new ArrayList<>(this.group.indexGroupList);
            this.cacheDataList = new ArrayList<>();
        }
    }

    public Group getGroup() {
        return group;
    }

    public List<IndexGroup> getGroups() {
        return groups;
    }

    /**
     * The indexes of the shown group with this name; an unknown name gives an empty list.
     */
    public List<Index> getIndexList(String groupType) {
        for (IndexGroup indexGroup : groups) {
            if (indexGroup.name != null && indexGroup.name.equals(groupType)) {
                return indexGroup.indexList;
            }
        }
        return new ArrayList<>();
    }

    public boolean isSelected(Index index) {
        return indexOf(index.id) >= 0;
    }

    public int getSelectedCount() {
        return cacheDataList.size();
    }

    /**
     * Removes a chosen index, or adds it at the end with its name, description, main/sub kind and
     * fixed cycles, and marks the choice as changed.
     */
    public void toggle(Index index) {
        int position = indexOf(index.id);
        if (position >= 0) {
            cacheDataList.remove(position);
        } else {
            IndexCacheData data = new IndexCacheData(index.id, index.isMainSkillType());
            if (index.name != null) {
                data.name = index.name;
            }
            data.desc = index.desc;
            int[] cycleList = IndexCacheUtils.getCycleList(index.id);
            if (cycleList != null) {
                data.setCycleList(cycleList);
            }
            cacheDataList.add(data);
        }
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    public List<IndexCacheData> getCacheDataList() {
        return cacheDataList;
    }

    /**
     * The parameter of that name in the group's index of that id, or null when either is missing.
     */
    public Param findParam(String indexId, String paramName) {
        Index index = group.findIndexBy(indexId);
        if (index == null || index.paramList == null) {
            return null;
        }
        for (Param param : index.paramList) {
            if (param.name != null && param.name.equals(paramName)) {
                return param;
            }
        }
        return null;
    }

    private int indexOf(String indexId) {
        for (int i = 0; i < cacheDataList.size(); i++) {
            String id = cacheDataList.get(i).id;
            if (id != null && id.equals(indexId)) {
                return i;
            }
        }
        return -1;
    }
}
