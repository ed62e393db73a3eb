/*
 * Describes one broker: its id, the seat numbers it holds as a list, and short and full names in
 * the _si, _tr and _en field pairs.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 经纪商：编号、席位与名称
 */
public class DZBrokerInfo extends DZBaseBean {
    public int broker_id = 0;
    public List<Integer> broker_seat = new ArrayList<>();
    public String sname_si = "";
    public String name_si = "";
    public String sname_tr = "";
    public String name_tr = "";
    public String sname_en = "";
    public String name_en = "";
}
