/*
 * Holds one chart series as string-coded settings plus up to four parallel value arrays, and turns
 * them into drawing decisions. Most predicates parse styleType, shape, strokeType or sizeSpec with
 * NumberUtils and compare the result against fixed codes. Several codes belong to more than one
 * group. combineMode chooses how many arrays getValues reads and computeCombined folds into its
 * [max, min] pair. Values at or above 1.40737488355327E14 count as empty: valueAt turns them into
 * 0.0, and getMinMaxValue leaves them out of the maximum.
 */
package unnamed;

import android.text.TextUtils;

public class SeriesData {
    public String styleType;   // 图表样式 柱状图 曲线  折线  点图
    public String shape;  // 填充形状
    public String strokeType;  // 线条类型
    public String sizeSpec;    // 范围 大小  倾斜度
    public String combineMode; // 组合样式  一_K线 二_K线 三_K线 四_K线
    public String label;  // 标签别名
    public String repeatCount; // 重复次数
    public String coordinates; // 标签坐标
    public String note;    // 备注
    public String extra;    // 预留字段
    public String color;    // 颜色
    public String[]  tags; //标签

    /**
     * The four arrays are read by the same index. combineMode values 2, 3 and 4 bring in the
     * second, third and fourth arrays.
     */
    public double[] firstValues;
    public double[] secondValues;
    public double[] thirdValues;
    public double[] fourthValues;

    public boolean isSixType() {    // 背柱数据
        return NumberUtils.parseInt(styleType) == 6;
    }

    /**
     * Shape code 15 turns filling off even for bar, star, square and polygon styles.
     */
    public boolean isFilled() {
        return (isBar() || isStar() || isSquare()|| isPolygon()) && !isHidden();
    }

    public boolean isHidden() {
        return NumberUtils.parseInt(shape) == 15;
    }

    public boolean isOutline() {
        return NumberUtils.parseInt(shape) == 16;
    }

    public int getStrokeType() {
        return NumberUtils.parseInt(strokeType);
    }

    /**
     * A null array gives 0, while an empty array gives -1.
     */
    public int getMaxIndex() {
        return firstValues != null ? firstValues.length - 1 : 0;
    }

    /**
     * All four windows are computed even when combineMode uses fewer. Any mode other than 2, 3 or
     * 4 returns the first array's pair; those modes take the largest max and the smallest min.
     * With mode 3, first [10, 2], second [8, 1] and third [12, 3] give [12, 1]. A null array
     * contributes [-MAX_VALUE, MAX_VALUE], which never wins either comparison.
     */
    public double[] computeCombined(int startIndex, int endIndex, boolean reversed) {
        double[] first = getMinMaxValue(firstValues,startIndex,endIndex,reversed);
        double[] second = getMinMaxValue(secondValues,startIndex,endIndex,reversed);
        double[] third = getMinMaxValue(thirdValues,startIndex,endIndex,reversed);
        double[] fourth = getMinMaxValue(fourthValues,startIndex,endIndex,reversed);

        int mode = NumberUtils.parseInt(combineMode);
        if (mode == 1) {
            return first;
        } else if (mode >= 2) {
            double max = Math.max(first[0], second[0]);
            double min = Math.min(first[1], second[1]);

            if (mode == 2) return new double[]{max, min};
            if (mode == 3) {
                max = Math.max(max, third[0]);
                min = Math.min(min, third[1]);
                return new double[]{max, min};
            }
            if (mode == 4) {
                max = Math.max(max, third[0]);
                min = Math.min(min, third[1]);
                max = Math.max(max, fourth[0]);
                min = Math.min(min, fourth[1]);
                return new double[]{max, min};
            }
        }
        return first;
    }

    public int getRepeatCount() {
        int parsed = NumberUtils.parseInt(repeatCount);
        // Zero or negative results become 1.
        return parsed > 0 ? parsed : 1;
    }

    public double[] getValues(int index) {
        double[] values;
        // The result length follows combineMode: two, three or four values for those modes, and
        // one value otherwise.
        int mode = NumberUtils.parseInt(combineMode);
        switch (mode) {
            case 2:
                values = new double[]{
                        valueAt(firstValues, index),
                        valueAt(secondValues, index)
                };
                break;
            case 3:
                values = new double[]{
                        valueAt(firstValues, index),
                        valueAt(secondValues, index),
                        valueAt(thirdValues, index)
                };
                break;
            case 4:
                values = new double[]{
                        valueAt(firstValues, index),
                        valueAt(secondValues, index),
                        valueAt(thirdValues, index),
                        valueAt(fourthValues, index)
                };
                break;
            default:
                values = new double[]{valueAt(firstValues, index)};
                break;
        }
        return values;
    }

    private double valueAt(double[] src, int index) {
        // A null array or an index outside the array yields 0.0 instead of throwing.
        if (src != null && src.length > index && index >= 0) {
            double value = src[index];
            return value >= 1.40737488355327E14 ? 0.0 : value;
        } else {
            return 0.0;
        }
    }

    public String[] getLabelParts() {
        return splitPair(coordinates);
    }

    public boolean isCircle() {    // 点
        return NumberUtils.parseInt(styleType) == 3;
    }

    public boolean isMarkerStyle() {
        int code = NumberUtils.parseInt(styleType);
        return 3 == code || 5 == code || 8 == code;
    }

    public boolean isUnsetOrStarStyle() {
        int code = NumberUtils.parseInt(styleType);
        return -1 == code || 21 == code;
    }

    public boolean isCurved() {
        int mode = NumberUtils.parseInt(sizeSpec);
        return mode == 2 || mode == 4;
    }

    public boolean isGradientStick() {
        return getStrokeType() == ShapeType.GradientStick.getKind();
    }

    public boolean isSquare() {
        return 12 == NumberUtils.parseInt(styleType);
    }

    public boolean isBar() {
        int code = NumberUtils.parseInt(styleType);
        return code == 0 || 9 == code || 10 == code || 4 == code;
    }

    /**
     * Code 9 also satisfies isBar, so a line series is a bar as well.
     */
    public boolean isLine() {
        return 9 == NumberUtils.parseInt(styleType) && ShapeType.Line.getKind() == getStrokeType();
    }

    public boolean isDot() {
        return NumberUtils.parseInt(styleType) == 2;
    }

    public boolean isPolygon() {
        int code = NumberUtils.parseInt(styleType);
        return 11 == code || 2 == code || 1 == code || 6 == code;
    }

    public boolean hasNoRepeat() {
        double[] range = parseSizeRange();
        // Only the second part of sizeSpec matters here; "1.5 -1" parses to [1.5, -1] and returns
        // true.
        return !Double.isNaN(range[1]) && (int) range[1] == -1;
    }

    public boolean hasZeroRepeat() {
        double[] range = parseSizeRange();
        // Style codes 6 and 2 count as zero repeat whatever sizeSpec holds.
        return (!Double.isNaN(range[1]) && (int) range[1] == 0) || isSixType() || isDot();
    }

    public boolean hasValue() {
        double[] range = parseSizeRange();
        int code = NumberUtils.parseInt(styleType);
        // True when the first part of sizeSpec is non-zero, or for style codes 1, 6 and 2 even
        // when sizeSpec is empty.
        return (!Double.isNaN(range[0]) && range[0] != 0.0)
                || code == 1 || code == 6 || code == 2;
    }

    public boolean isRectangle() {
        return NumberUtils.parseInt(styleType) == 1;
    }

    public boolean isStar() {
        int code = NumberUtils.parseInt(styleType);
        return 13 == code || code == 21;
    }

    /**
     * Returns [first, second] from sizeSpec. "a b" splits at the first space, and the second part
     * is read as an int. Without a space, the whole text is the first value and its last character
     * is the second, so "12" yields parseDouble("12") and parseInt("2"). An empty or null spec
     * gives two NaN values, which callers check before comparing.
     */
    private double[] parseSizeRange() {
        if (TextUtils.isEmpty(sizeSpec)) {
            return new double[]{Double.NaN, Double.NaN};
        }
        String spec = sizeSpec;
        int separator = spec.indexOf(' ');
        double min;
        int max;
        if (separator != -1) {
            min = NumberUtils.parseDouble(spec.substring(0, separator));
            max = NumberUtils.parseInt(spec.substring(separator + 1));
        } else {
            min = NumberUtils.parseDouble(spec);
            max = NumberUtils.parseInt(spec.substring(spec.length() - 1));
        }
        return new double[]{min, max};
    }

    /**
     * Uses the same split rule as parseSizeRange but keeps the parts as strings; empty or null
     * text gives two empty strings.
     */
    private String[] splitPair(String text) {
        if (TextUtils.isEmpty(text)) {
            return new String[]{"", ""};
        }

        int index = text.indexOf(' ');
        if (index != -1) {
            return new String[]{text.substring(0, index), text.substring(index + 1)};
        } else {
            return new String[]{text, text.substring(text.length() - 1)};
        }
    }

    private double[] getMinMaxValue(double[] values,int startIndex,int endIndex,boolean reversed) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;

        // A null array returns the identity pair: max -MAX_VALUE and min MAX_VALUE.
        if(values==null)return new double[]{max,min};
        // The loop runs from bounds[0] up to but not including bounds[1], as NumberUtils.pageRange
        // returns them for this array's length.
        int[] bounds = NumberUtils.pageRange(startIndex, endIndex, values.length);
        for (int i = bounds[0]; i < bounds[1]; i++) {
            double value = values[i];
            // In normal order, zeros are left out of the minimum, and this check runs before the
            // threshold skip, so the minimum also takes values at or above the threshold. In
            // reversed order, the minimum includes zeros but not those values. For {0, 5, 2},
            // normal order gives [5, 2] and reversed order gives [5, 0].
            if (!reversed && value != 0) {
                min = Math.min(min, value);
            }
            if (value >= 1.40737488355327E14) {
                continue;
            }
            if (reversed) {
                min = Math.min(min, value);
            }
            max = Math.max(max, value);

        }
        return new double[]{max, min};
    }

}
