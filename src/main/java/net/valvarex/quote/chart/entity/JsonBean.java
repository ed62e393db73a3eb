package net.valvarex.quote.chart.entity;

import java.io.Serializable;

/**
 * 由 JSON 解析出的数据对象的基类
 */
public class JsonBean implements Serializable {
}
