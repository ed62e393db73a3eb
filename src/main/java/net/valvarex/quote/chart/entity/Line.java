/*
 * Holds one fixed Y value, written as a self-closing line element, with y empty when null or
 * empty.
 */
package net.valvarex.quote.chart.entity;

public class Line extends Node {

	/**
	 * Y轴的固定值。
	 */
	public String y;

	@Override
	public String toXmlString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<line y=\"").append(checkNull(y)).append("\" />");
		return sb.toString();
	}

	public Line copy() {
		Line copy = new Line();
		copy.y = this.y;
		return copy;
	}

}
