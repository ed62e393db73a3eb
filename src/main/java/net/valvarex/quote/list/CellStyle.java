/*
 * Holds one cell's texts, colors, sizes, padding and auto-size settings. QuoteTableAdapter hands a
 * style to its bind hooks and then passes it to a CellView. SingleTextCell and TextCellView read
 * it in setItems. The constructors chain from the no-argument form down to the six-argument one.
 */
package net.valvarex.quote.list;

import android.graphics.Color;
import android.view.Gravity;

import java.util.HashMap;

/**
 * 单元格的显示样式与数据。
 */
public class CellStyle {
    /** 单元格文字：主要文本*/
    public String primaryText;
    /** 单元格文字：次要文本*/
    public String secondaryText;
    /** 单元格文字：第三文本（卡片中的文字）*/
    public String tertiaryText;
    /** 第三文本的背景资源，-1或0时不设置 */
    public int backgroundResource;
    /** 卡片背景色*/
    public int cardColor;
    /** 单元格文字：第三文本的文字颜色*/
    public int tertiaryColor;
    /** 单元格文字：主要文本大小 */
    public float primarySize;
    /** 单元格文字：主要文本颜色*/
    public int primaryColor;
    /** 单元格文字：次要文本颜色*/
    public int secondaryColor;
    /** 单元格文字：次要文本大小*/
    public float secondarySize;
    /** 单元格文字： 默认值：居中 */
    public int gravity = Gravity.CENTER;
    /** 是否使用富文本绘制 */
    public boolean useRichText = false;

    /**
     * 单元格的padding值，<b>有效范围：>=0</b>，-1=不设置（维持XML/代码设置的值）
     */
    public Padding padding = new Padding(-1, -1, -1, -1);

    /**
     * 单元格文字效果
     */
    public AutoTextSizeConfig textEffect = null;

    public Object dataValue;

    public Object dataTag;

    public HashMap<String, Runnable> actions = new HashMap<>();

    public CellStyle() {
        // With no arguments the cell shows "--" in dark gray at size 16. It has no secondary or
        // tertiary text and a background resource of -1.
        this("--");
    }

    public CellStyle(String primaryText) {
        // A resource id of -1 makes TextCellView skip setBackgroundResource.
        this(primaryText, null, null, Color.DKGRAY, 16f, -1);
    }

    public CellStyle(String primaryText,
                     String secondaryText,
                     String tertiaryText,
                     int primaryColor,
                     float textSize,
                     int resId) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.primaryColor = primaryColor;
        // The single color and size seed both the primary and the secondary fields. tertiaryColor
        // and cardColor stay 0 until set later.
        this.secondaryColor = primaryColor;
        this.primarySize = textSize;
        this.secondarySize = textSize;
        this.backgroundResource = resId;
    }

    /**
     * Builds a key by concatenation, for example index 2 gives "arg2".
     */
    public String argName(int index) {
        return "arg" + index;
    }
}
