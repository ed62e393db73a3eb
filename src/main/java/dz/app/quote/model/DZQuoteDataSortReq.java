package dz.app.quote.model;

/**
 * 排序服务请求的参数
 */
public class DZQuoteDataSortReq {

    /**
     * Sort and paging of a sort-service request: the field sorted by (null for the server's order),
     * the first row, the number of rows and desc (1 descending, 0 ascending).
     */
    public static class DZSortParams {
        public String sortField;
        public int begin;
        public int count;
        public int desc;

        public DZSortParams(String sortField, int begin, int count, int desc) {
            this.sortField = sortField;
            this.begin = begin;
            this.count = count;
            this.desc = desc;
        }
    }
}
