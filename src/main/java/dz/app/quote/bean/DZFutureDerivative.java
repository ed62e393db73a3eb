/*
 * Holds one futures product: its name, a second name in tr_name, and its contracts as DZSymbol
 * entries.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 期货品种及其合约
 */
public class DZFutureDerivative extends DZBaseBean {
    public String name = "";
    public String tr_name = "";
    public List<DZSymbol> symbols = new ArrayList<>();
}
