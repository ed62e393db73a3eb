package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 其他证券（外汇、全球指数等）的快照
 */
public class DZOtherSymbolSnapshots extends DZQuoteSnapshots {

}
