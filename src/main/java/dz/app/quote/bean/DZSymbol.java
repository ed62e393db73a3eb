/*
 * Names one security by market id and code; DZFutureDerivative lists these.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 一只证券（市场与代码）
 */
public class DZSymbol extends DZBaseBean {
    public int market_id = 0;
    public String code = "";
}
