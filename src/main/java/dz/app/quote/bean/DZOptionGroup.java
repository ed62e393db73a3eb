/*
 * Names one option product by code, with a name and a second name in tr_name.
 */
package dz.app.quote.bean;

import java.util.ArrayList;
import java.util.List;

import dz.app.quote.DZBaseBean;

/**
 * 期权品种
 */
public class DZOptionGroup extends DZBaseBean {
    public String name = "";
    public String code = "";
    public String tr_name = "";
}
