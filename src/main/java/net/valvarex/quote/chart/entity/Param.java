/*
 * Holds one adjustable index parameter, rendered as a param element. Its name attribute is always
 * written, and every other attribute is written only when non-null. copy duplicates every field,
 * including the deletion flag.
 */
package net.valvarex.quote.chart.entity;

public class Param extends Node {
	/** Name */
	public String name;
	/** 显示的参数描述 */
	public String desc;
	/** 参数最小值 */
	public String min;
	/** 参数最大值 */
	public String max;
	/** 参数默认值 */
	public String defaultStr;
	/** 参数递增步长 */
	public String step;
	/** 是否显示此项参数 */
	public String bshow;
	/**
	 * 用户颜色代码
	 */
	public String userclr;
	/**
	 * 单位
	 */
	public String unit;
	/** 是否已经删除的标志 */
	public boolean isDeleted = false;
	@Override
	public String toXmlString() {
		StringBuilder sb = new StringBuilder();
		// name goes through the one-argument checkNull, so a null or empty name still produces
		// name="".
		sb.append("<param ").append("name=\"").append(checkNull(name)).append(
				"\" ");
		sb.append(checkNull("desc", desc));
		sb.append(checkNull("min", min));
		sb.append(checkNull("max", max));
		// defaultStr is written under the XML attribute name default.
		sb.append(checkNull("default", defaultStr));
		sb.append(checkNull("step", step));
		sb.append(checkNull("bshow", bshow));
		sb.append(checkNull("userclr", userclr));
		sb.append(checkNull("unit", unit));
		// isDeleted is not part of the XML; only copy carries it over.
		sb.append("/>");
		return sb.toString();
	}

	public Param copy() {
		Param copy = new Param();
		copy.name = this.name;
		copy.desc = this.desc;
		copy.min = this.min;
		copy.max = this.max;
		copy.defaultStr = this.defaultStr;
		copy.step = this.step;
		copy.bshow = this.bshow;
		copy.userclr = this.userclr;
		copy.unit = this.unit;
		copy.isDeleted = this.isDeleted;
		return copy;
	}
}
