/*
 * Runs an indicator calculation and turns its JSON result into series arrays for charting.
 * computeIndex builds an IndexCalculator and hands its string output to parseIndex, which fills a
 * KlineIndexBean and converts each of its lines with convertLines into a SeriesData holding four
 * parallel value arrays and text tags. Parsed values are capped from above by clampValue, and
 * failures are logged rather than thrown.
 */
package unnamed;

import android.text.TextUtils;

import com.fx.plusplus.IndexCallbackHandlerFactory;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.chart.entity.KlineIndexBean;

public class IndexCalculatorUtils {

    /**
     * Null or empty data gives an empty IndexResult. Otherwise values[i] is the first value array
     * of line i, so values and series stay index-aligned; a line with no data points contributes
     * the SeriesData that convertLines returns early, with none of its arrays assigned there.
     */
    public static IndexResult parseIndex(String data, IndexLookup indexProvider) {
        if (data == null || data.isEmpty()) {
            return new IndexResult();
        }
        KlineIndexBean indexResultBean = new KlineIndexBean();
        indexResultBean.fromJsonString(data, ChartConfig.instance.isEnabled(), indexProvider);
        String name = indexResultBean.IndexName;
        ArrayList<KlineIndexBean.IndexLines> list = indexResultBean.Lines;
        int lineCount = list.size();
        double[][] values = new double[lineCount][];
        IndexResult indexResult = new IndexResult();
        indexResult.setName(name);
        ArrayList<SeriesData> aList = new ArrayList<SeriesData>(lineCount);
        for (int i = 0; i < lineCount; i++) {
            KlineIndexBean.IndexLines lineBean = list.get(i);
            SeriesData seriesData = convertLines(lineBean);
            aList.add(seriesData);
            values[i] = seriesData.firstValues;
        }
        indexResult.series = aList;
        indexResult.values = values;
        return indexResult;
    }

    /**
     * Returns null when any step throws, after logging the indicator name. When parsing yields no
     * name, the requested indexName is used and the range is set to plus and minus the same bound
     * that clampValue caps values at.
     */
    public static IndexResultItem computeIndex(String indexName, int period, int source, String market,
                                               KlineDataSource klineProvider, JsonProvider lightProvider, IndexCallbackHandlerFactory dataProvider,
                                               IndexNameFilter indexNameProvider) {
        try {
            IndexCalculator calculator = new IndexCalculator(indexName, period, source, market,
                    klineProvider, dataProvider);
            String result = calculator.computeIndex(lightProvider, indexNameProvider);
            IndexResult indexResult = parseIndex(result, klineProvider);
            if (TextUtils.isEmpty(indexResult.getName())) {
                indexResult.setName(indexName);
                indexResult.setRange(-140737488355327d, 140737488355327d);
            }
            IndexResultItem chartIndex = new IndexResultItem();
            new ArrayList<>(0);
            chartIndex.result = indexResult;
            return chartIndex;
        } catch (Exception ex) {
            AppLogger.Logger.error("IndexMathTool", "计算【" + indexName + "】指标失败", ex);
        }
        return null;
    }

    /**
     * Copies the line's style fields into a new SeriesData and writes one entry per data point
     * into each of four value arrays and the tag array. Value1 is always parsed; Value2 to Value4
     * and ValueText become 0 or an empty string when blank.
     */
    private static SeriesData convertLines(KlineIndexBean.IndexLines lineBean) {
        SeriesData data = new SeriesData();
        List<KlineIndexBean.IndexLineData> lineDataList = lineBean.Data;
        if (lineDataList == null || lineDataList.isEmpty()) {
            return data;
        }
        int length = lineDataList.size();

        double[] value1ts = new double[length];
        double[] value2ts = new double[length];
        double[] value3ts = new double[length];
        double[] value4ts = new double[length];
        String[] descs = new String[length];

        data.note = lineBean.LName;
        data.styleType = lineBean.LType;
        data.shape = lineBean.LTypeEx;
        data.coordinates = lineBean.DStyle;
        data.color = lineBean.LColor;
        data.repeatCount = lineBean.LThick;
        data.sizeSpec = lineBean.EData;
        data.strokeType = lineBean.Kind;
        data.combineMode = lineBean.ValueNum;

        // Declared outside the loop: if parsing a point throws, the fields not yet reassigned keep
        // the previous point's values (or zero and empty for the first point), so every index is
        // still written.
        double value1 = 0;
        double value2 = 0;
        double value3 = 0;
        double value4 = 0;
        String desc = "";

        for (int i = 0; i < length; i++) {
            KlineIndexBean.IndexLineData lineData = lineDataList.get(i);
            try {
                value1 = clampValue(NumberUtils.parseDouble(lineData.Value1));
                if (!TextUtils.isEmpty(lineData.Value2)) {
                    value2 = clampValue(NumberUtils.parseDouble(lineData.Value2));
                } else {
                    value2 = 0;
                }
                if (!TextUtils.isEmpty(lineData.Value3)) {
                    value3 = clampValue(NumberUtils.parseDouble(lineData.Value3));
                } else {
                    value3 = 0;
                }
                if (!TextUtils.isEmpty(lineData.Value4)) {
                    value4 = clampValue(NumberUtils.parseDouble(lineData.Value4));
                } else {
                    value4 = 0;
                }
                if (!TextUtils.isEmpty(lineData.ValueText)) {
                    desc = lineData.ValueText;
                } else {
                    desc = "";
                }
            } catch (Exception e) {
                AppLogger.Logger.error("NewIndexMathTool", "读取指标数据数组异常，原因是：" + e, e);
            }
            value1ts[i] = value1;
            value2ts[i] = value2;
            value3ts[i] = value3;
            value4ts[i] = value4;
            descs[i] = desc;
        }
        data.firstValues = value1ts;
        data.secondValues = value2ts;
        data.thirdValues = value3ts;
        data.fourthValues = value4ts;
        data.tags = descs;
        return data;
    }

    /**
     * Maps chart period codes to another code set: 10, 11 and 20 become 7, 8 and 9, codes 1 to 6
     * stay the same, and anything else becomes 10. For example, 20 gives 9 and 7 gives 10.
     */
    public static int mapPeriodType(int chartPeriod) {
        if (chartPeriod == 10) {
            return 7;
        } else if (chartPeriod == 11) {
            return 8;
        } else if (chartPeriod == 20) {
            return 9;
        } else if (chartPeriod == 1) {
            return 1;
        } else if (chartPeriod == 4) {
            return 4;
        } else if (chartPeriod == 2) {
            return 2;
        } else if (chartPeriod == 5) {
            return 5;
        } else if (chartPeriod == 6) {
            return 6;
        } else if (chartPeriod == 3) {
            return 3;
        } else {
            return 10;
        }
    }

    /**
     * Caps only from above: values at or over the bound return the bound, negatives pass
     * unchanged, and NaN passes too because the comparison is false.
     */
    private static double clampValue(double value) {
        if (value >= 140737488355327d) {
            return 140737488355327d;
        }
        return value;
    }
}
