/*
 * Holds the linked A share, HK share and ADR of one security together with reqType; each side is a
 * snapshot subclass and stays null until set.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 一只证券的 A 股、港股与 ADR 关联：请求方与三方的快照
 */
public class DZQueryAhAdr extends DZBaseBean {
    public String reqType = "";
    public A a = null;
    public HK hk = null;
    public ADR adr = null;

    /** 关联的 A 股 */
    public static class A extends DZQuoteSnapshots {
        public double haPremiumRate = Double.NaN;
        public double cnyToHKD = Double.NaN;
    }

    /** 关联的港股 */
    public static class HK extends A {
        /**
         * Because HK extends A it also keeps haPremiumRate and cnyToHKD, and ADR extends HK
         * without adding fields, so all three share the A fields.
         */
        public double adrExchangeRate = Double.NaN;
        public double usdToHKD = Double.NaN;
    }

    /** 关联的 ADR */
    public static class ADR extends HK {

    }
}
