/*
 * Holds one search hit: market and code, names in sc_name, tc_name, en_name and shortname, and the
 * int flags is_delisting and sym_flag.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 搜索结果的一只证券
 */
public class DZSearch extends DZBaseBean {
    public int market = 0;
    public String code = "";
    public String sc_name = "";
    public String tc_name = "";
    public String en_name = "";
    public String shortname = "";
    public int is_delisting = 0;
    public int sym_flag = 0;
}
