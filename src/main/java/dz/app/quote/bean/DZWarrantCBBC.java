package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 窝轮/牛熊证查询结果的一只（快照字段）
 */
public class DZWarrantCBBC extends DZQuoteSnapshots {

}
