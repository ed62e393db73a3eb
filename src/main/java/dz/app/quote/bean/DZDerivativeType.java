/*
 * Lists the derivatives of one security: future and option codes as text and a warrant count
 * object that stays null until set.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 一只证券的衍生品：期货、期权与窝轮数
 */
public class DZDerivativeType extends DZBaseBean {
    public List<String> futures = new ArrayList<>();
    public List<String> options = new ArrayList<>();
    public DZWarrants warrants = null;

    /** 窝轮、牛熊证数量 */
    public static class DZWarrants extends DZBaseBean {
        public int all_count = 0;
        public int call_put_count = 0;
        public int bull_bear_count = 0;
    }

    /**
     * A non-null warrants counts only when all_count is above 0, so empty lists and warrants whose
     * counts are all zero give false.
     */
    public boolean hasData() {
        return (futures != null && !futures.isEmpty()) || (options != null && !options.isEmpty()) || (warrants != null && warrants.all_count > 0);
    }
}
