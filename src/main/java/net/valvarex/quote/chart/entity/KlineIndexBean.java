/*
 * Parses one index's JSON into drawable lines, turning each entry of the Lines array into an
 * IndexLines whose points become IndexLineData. The whole Lines array is first run through the
 * simplified or traditional name translator. Then each line's colour, style and drawing type are
 * normalised. Its points get a fixed placeholder string wherever the shape kind or the zero-value
 * rule calls for one. Results accumulate in Lines, and parse errors are logged, not thrown.
 */
package net.valvarex.quote.chart.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.ChartMath;
import unnamed.IndexLookup;
import unnamed.NameTranslator;
import unnamed.ShapeType;

/**
 * 
 * K线指标
 * 
 */
public class KlineIndexBean extends JsonBean {
	/**
	 * 指标信息
	 */
	public ArrayList<IndexLines> Lines = new ArrayList<IndexLines>();

	public String IndexName; // 名称

	/**
	 * One drawn line of the index; fromJsonString may rewrite LColor, EData, LThick, LType and
	 * ValueNum from their JSON values.
	 */
	public static class IndexLines extends JsonBean {
		public String DStyle; // 线段风格
		public String EData;
		public String Kind; // 绘图类型
		public String LColor; // 线段颜色
		public String LName; // 名称
		public String LThick; // 控制线段粗细
		public String LType;
		public String LWidth; // 线段宽度
		public String ValueNum;

		public String LTypeEx;
		// 所属指标名称
		public String indexName;

		/**
		 * One entry per data point, in JSON order.
		 */
		public ArrayList<IndexLineData> Data = new ArrayList<IndexLineData>();
	}

	/**
	 * One point; a Value field stays null when its JSON value is null or absent, unless
	 * fromJsonString fills it with the placeholder.
	 */
	public static class IndexLineData extends JsonBean {
		public String Value1;
		public String Value2;
		public String Value3;
		public String Value4;
		public String ValueText;
		public String loose;
	}

	/**
	 * True for the three stick shapes, which share the style, LType and point rules in
	 * fromJsonString.
	 */
	private boolean isStick(int pKind) {
		return ShapeType.CommonStick.getKind() == pKind
				|| ShapeType.RightStick.getKind() == pKind
				|| ShapeType.GradientStick.getKind() == pKind;
	}

	/**
	 * Builds a new 12-entry palette on each call, indexed by line position.
	 */
	private String[] getDefaultColors() {
		// 未指定颜色时使用的默认颜色
		String[] colors = new String[] { "0x555555", "0x365FB3", "0xFF00FF",
				"0x10D010", "0x0000FF", "0xAAAAAA", "0xD01010", "0x5050D0",
				"0x68228B", "0x365FB3", "0x10D010", "0xFFBF00" };
		return colors;
	}

	/**
	 * 该函数用于解析指标的数据或参数Json
	 * 
	 * @param pJsonString
	 *            指标Json字符串
	 * @param pSimpleChinese
	 *            是否使用简体转换
	 * @param pLookup
	 *            用于判断指标是否需要隐藏零值，可为null
	 */
	public void fromJsonString(String pJsonString, boolean pSimpleChinese,
			IndexLookup pLookup) {
		try {
			// A missing IndexName or Lines throws here and ends the parse before any line is
			// added.
			JSONObject jsonOdj = new JSONObject(pJsonString);
			this.IndexName = jsonOdj.getString("IndexName");
			JSONArray JsonLines = jsonOdj.getJSONArray("Lines");
			String[] colors = this.getDefaultColors();
			int colorsLen = colors.length;
			// If translation fails, parsing goes on with the untranslated array.
			try {
				NameTranslator transfer = pSimpleChinese ? NameTranslator.simplified
						: NameTranslator.traditional;
				String source = JsonLines.toString();
				source = transfer.translate(source);
				JsonLines = new JSONArray(source);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Lines is not cleared here, so a second call appends its lines after the first
			// call's.
			for (int linesCount = 0; linesCount < JsonLines.length(); linesCount++) {
				JSONObject jo = (JSONObject) JsonLines.get(linesCount);
				IndexLines indexLines = new IndexLines();
				// get plus a String cast needs each of these keys to be present and to hold a JSON
				// string; otherwise the outer catch ends the parse, keeping earlier lines and
				// skipping the rest.
				indexLines.LName = (String) jo.get("LName");
				indexLines.LType = (String) jo.get("LType");
				indexLines.LTypeEx = jo.optString("LTypeEx");
				indexLines.DStyle = (String) jo.get("DStyle");
				indexLines.Kind = (String) jo.get("Kind");
				indexLines.LColor = (String) jo.get("LColor");
				indexLines.LWidth = (String) jo.get("LWidth");
				indexLines.LThick = (String) jo.get("LThick");
				indexLines.EData = jo.getString("EData");
				indexLines.ValueNum = jo.optString("ValueNum");
				indexLines.indexName = this.IndexName;
				JSONArray data = jo.getJSONArray("Data");

				// Kind and LType must be integer text, or the parse stops here; nLType keeps the
				// original value even after LType is rewritten below.
				int nKind = Integer.parseInt(indexLines.Kind);
				int nLType = Integer.parseInt(indexLines.LType);
				// 解释颜色
				if (TextUtils.isEmpty(indexLines.LColor)) {
					// Example: with 12 colours, the 13th line (index 12) gets colors[0].
					if (linesCount < colorsLen) {
						indexLines.LColor = colors[linesCount];
					} else {
						indexLines.LColor = colors[linesCount % colorsLen];
					}
				} else {
					indexLines.LColor = ChartMath.hexColorFromRgb((String) jo
							.get("LColor"));
				}

				// 线段风格表示
				if (!TextUtils.isEmpty(indexLines.DStyle)) {
					// Example: a stick with DStyle "2 5" gets EData "-1 5" and LThick "2", while
					// "1 5" gives EData "1 5".
					String[] split = indexLines.DStyle.split(" ");
					if (this.isStick(nKind)) {
						if (split.length > 1) {
							// 单色还是多色柱
							if ("1.00".equals(split[0]) || "1".equals(split[0])) {
								indexLines.EData = split[0] + " " + split[1];
							} else {
								// 如果是多彩柱，则强制单色柱一定要来一种颜色
								indexLines.EData = "-1" + " " + split[1];
							}
						}
						indexLines.LThick = split[0];

					} else if (nKind == ShapeType.Text.getKind()) {
						indexLines.EData = split[0];
					}
				}

				// 匹配K线叠加
				if (nKind >= ShapeType.Normal.getKind()) {
					if (nKind == ShapeType.Normal.getKind() && 0 == nLType) {
						indexLines.LType = String.valueOf(10);
					} else if (nKind == ShapeType.Line.getKind()) {
						indexLines.LType = String.valueOf(9);
					} else if (this.isStick(nKind)) {
						indexLines.LType = String.valueOf(11);
						// Sticks always carry two values per point.
						indexLines.ValueNum = "2";
					} else if (nKind == ShapeType.Icon.getKind()) {
						indexLines.LType = String.valueOf(12);
					} else if (nKind == ShapeType.Text.getKind()) {
						indexLines.LType = String.valueOf(13);
					} else if (nKind == ShapeType.CandleLine.getKind()) {
						indexLines.LType = String.valueOf(14);
					}
				}

				// 解释数据
				IndexLineData indexLineData;
				for (int i = 0; i < data.length(); i++) {
					JSONObject odata = (JSONObject) data.get(i);
					indexLineData = new IndexLineData();
					if (!odata.isNull("Value1")) {
						indexLineData.Value1 = odata.getString("Value1");
					}
					if (!odata.isNull("Value2")) {
						indexLineData.Value2 = odata.getString("Value2");
					}
					if (!odata.isNull("Value3")) {
						indexLineData.Value3 = odata.getString("Value3");
					}
					if (!odata.isNull("Value4")) {
						indexLineData.Value4 = odata.getString("Value4");
					}
					if (!odata.isNull("ValueText")) {
						indexLineData.ValueText = odata.getString("ValueText");
					}

					// Placeholder written whenever a point value must be set without real data; a
					// present loose value takes its place.
					String strLoose = "1.40737488355327E14";
					boolean isLoose = false;
					if (!odata.isNull("loose")) {
						strLoose = odata.getString("loose");
						indexLineData.loose = strLoose;
						isLoose = true;
					}

					// 线
					if (nKind == ShapeType.Line.getKind()) {
						indexLineData.Value1 = isLoose ? strLoose
								: "1.40737488355327E14";
					}

					// 柱图
					if (this.isStick(nKind)) {
						indexLineData.Value2 = isLoose ? strLoose
								: "1.40737488355327E14";
						// With a loose value, Value1 from JSON is kept and only Value2 is
						// replaced.
						if (!isLoose) {
							indexLineData.Value1 = "1.40737488355327E14";
						}
					}

					// 标号
					if (nKind == ShapeType.Icon.getKind()
							|| nKind == ShapeType.Text.getKind()) {
						indexLineData.Value1 = isLoose ? strLoose
								: "1.40737488355327E14";
						indexLineData.Value2 = isLoose ? strLoose
								: "1.40737488355327E14";
					}

					// K线叠线 对于特殊情况处理
					if (nKind == ShapeType.Normal.getKind()
							&& indexLineData.Value1 != null
							&& Double.parseDouble(indexLineData.Value1) == 0
							&& nLType == 0) {
						// Reached only for Normal lines with original LType 0 whose Value1 parses
						// to zero; non-numeric Value1 stops the parse. Without a lookup all four
						// values get the placeholder, with one only indexes it contains do.
						if (pLookup != null) {
							if (pLookup.containsIndex((indexLines.indexName))) {
								indexLineData.Value1 = "1.40737488355327E14";
								indexLineData.Value2 = "1.40737488355327E14";
								indexLineData.Value3 = "1.40737488355327E14";
								indexLineData.Value4 = "1.40737488355327E14";
							}
						} else {
							indexLineData.Value1 = "1.40737488355327E14";
							indexLineData.Value2 = "1.40737488355327E14";
							indexLineData.Value3 = "1.40737488355327E14";
							indexLineData.Value4 = "1.40737488355327E14";
						}
					}
					indexLines.Data.add(indexLineData);
				}

				this.Lines.add(indexLines);
			}
		} catch (Exception e) {
			// Lines keeps whatever lines were completed before the failure.
			AppLogger.Logger.logError("KlineIndexBean",
					"fromJsonString exception", e);
		}
	}

}
