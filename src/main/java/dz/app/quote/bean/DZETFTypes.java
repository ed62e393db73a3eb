/*
 * Holds five ETF category lists (type, publisher, asset type, invest area and invest direction),
 * each entry a code with two names.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * ETF 分类：类型、发行商、资产类型、投资地区与方向
 */
public class DZETFTypes extends DZBaseBean {
    public List<DZETFItem> typeList = new ArrayList<>();
    public List<DZETFItem> publisherList = new ArrayList<>();
    public List<DZETFItem> assetTypeList = new ArrayList<>();
    public List<DZETFItem> investAreaList = new ArrayList<>();
    public List<DZETFItem> investDirectionList = new ArrayList<>();

    /** 一个分类项 */
    public static class DZETFItem extends DZBaseBean {
        public String code = "";
        public String name_si = "";
        public String name_tr = "";
    }

    public boolean hasData() {
        // isEmpty is called on each list directly, so every list must be non-null here; any one
        // entry makes it true.
        return !typeList.isEmpty() || !publisherList.isEmpty() || !assetTypeList.isEmpty() || !investAreaList.isEmpty() || !investDirectionList.isEmpty();
    }
}
