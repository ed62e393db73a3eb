/*
 * Counts rising, falling and unchanged members for the block and market given by block_id and
 * market_id.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 指数或板块的涨跌家数
 */
public class DZUpDown extends DZBaseBean {
    public int block_id = 0;
    public int market_id = 0;
    public int up = 0;
    public int down = 0;
    public int no_change = 0;
}
