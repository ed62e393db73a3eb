/*
 * Holds the broker queue of one security, as DZBrokerQueueResp fills it: buy and sell lists of
 * DZBroker entries, each a level and a seat number.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 经纪队列：一只证券买卖两边各档的经纪席位
 */
public class DZBrokerQueue extends DZBaseBean {
    public int market_id;
    public String code = "";
    public List<DZBroker> buys = new ArrayList<>();
    public List<DZBroker> sells = new ArrayList<>();

    /** 一个席位 */
    public static class DZBroker extends DZBaseBean {
        public int level;
        public int broker_seat;
    }
}
