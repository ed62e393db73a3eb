/*
 * Holds the call and put deal volume of one option product, with the underlying given by market
 * and code.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 期权成交量：标的、期权代码与认购/认沽量
 */
public class DZOptionDealVolume extends DZBaseBean {
    public int market = 0;
    public String code = "";
    public String optionCode = "";
    public long callVolume = 0L;
    public long putVolume = 0L;

    @Override
    public String toString() {
        // Prints all five fields in order; a bean never filled prints DZOptionDealVolume[0, , , 0,
        // 0].
        return "DZOptionDealVolume[" + market + ", " + code + ", " + optionCode + ", " + callVolume + ", " + putVolume + "]";
    }
}
