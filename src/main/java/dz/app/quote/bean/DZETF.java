package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * ETF 查询结果的一只 ETF（快照字段）
 */
public class DZETF extends DZQuoteSnapshots {

}
