/*
 * Holds a price spread table: a starting price_from and items that each have price_to and an int
 * value.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 价差表：起始价与各档
 */
public class DZSpreadTable extends DZBaseBean {
    public String code = "";
    public double price_from = Double.NaN;
    public List<DZSpreadTableItem> items = new ArrayList<>();

    /** 一档价差 */
    public static class DZSpreadTableItem extends DZBaseBean {
        public double price_to = Double.NaN;
        public int value = 0;
    }
}
