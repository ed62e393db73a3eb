/*
 * Holds the parameters of an ETF filter: DZETFParams carries sort field, paging, direction, five
 * category lists and two ranges, and DZETFLowHighParams is a low/high pair.
 */
package dz.app.quote.model;

import java.util.List;

/**
 * ETF 筛选的参数
 */
public class DZQueryETFReq {

    /** 筛选条件、排序与分页 */
    public static class DZETFParams {
        public String sortField;
        public int begin;
        public int count;
        public int desc;
        public List<String> types;
        public List<String> publishers;
        public List<String> assetTypes;
        public List<String> investAreas;
        public List<String> investDirections;
        public DZETFLowHighParams f_regular_pay;
        public DZETFLowHighParams f_asset_size;

        /**
         * Only sort and paging go through the constructor; the lists and ranges stay null until
         * assigned, so code that reads them must allow for null.
         */
        public DZETFParams(String sortField, int begin, int count, int desc) {
            this.sortField = sortField;
            this.begin = begin;
            this.count = count;
            this.desc = desc;
        }
    }

    /** 区间 [low, high] */
    public static class DZETFLowHighParams {
        public double low;
        public double high;
    }
}
