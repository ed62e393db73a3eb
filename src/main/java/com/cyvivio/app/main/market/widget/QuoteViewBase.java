/*
 * Base for quote panels laid out as paired top and bottom text slots. Subclasses supply two arrays
 * of TextViews, where index i of the top array labels index i of the bottom array. setTexts fills
 * the top labels and resets the bottom values to a placeholder. setText2, setTextColor2 and
 * setFormattedTexts then update bottom values by index. A static text scale, set once, decides
 * whether setFormattedTexts shrinks long values.
 */
package com.cyvivio.app.main.market.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import unnamed.ViewUtils;

public abstract class QuoteViewBase {
    /**
     * 文字缩放比例，只在首次设置时生效，0表示未设置。
     */
    private static float textScale = 0f;

    /**
     * The scale is static, so the first nonzero value passed by any instance applies to all
     * instances; passing 0 leaves it unset for a later call.
     */
    public void initTextScale(float scale) {
        if (textScale == 0) {
            textScale = scale;
        }
    }

    /**
     * 获取上方的控件集合
     */
    abstract TextView[] getTopViews();

    /**
     * 获取下方的控件集合
     */
    abstract TextView[] getBottomViews();

    /**
     * 设置上方显示的文字
     *
     * @param params 参数
     */
    public final void setTexts(String... params) {
        if (params == null) {
            return;
        }

        TextView[] topViews = getTopViews();
        // Bottom slots are read with the top index, so the bottom array must be at least as long
        // as the top array.
        TextView[] bottomViews = getBottomViews();

        int minLength = Math.min(topViews.length, params.length);
        int i = 0;
        for (; i < minLength; i++) {
            // TextUtils.isEmpty also treats null as empty, so a null entry clears the label and
            // hides its value slot.
            if (!TextUtils.isEmpty(params[i])) {
                topViews[i].setText(params[i]);
                bottomViews[i].setText("--");
            } else {
                topViews[i].setText("");
                bottomViews[i].setVisibility(View.INVISIBLE);
            }
        }

        // Slots past the last param are hidden: with six views and four params, slots 4 and 5
        // become INVISIBLE. This method never sets a view back to VISIBLE.
        for (; i < topViews.length; i++) {
            topViews[i].setVisibility(View.INVISIBLE);
            bottomViews[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 为指定索引设置文字
     *
     * @param index   索引
     * @param content 设置的内容
     */
    public final void setText2(int index, String content) {
        if (content == null) {
            return;
        }

        TextView[] bottomViews = getBottomViews();
        // Out-of-range indexes are ignored instead of throwing.
        if (index >= 0 && index < bottomViews.length) {
            bottomViews[index].setText(content);
        }
    }

    /**
     * 为指定索引设置色彩
     *
     * @param index 索引
     * @param color 需要设置的色彩
     */
    public final void setTextColor2(int index, int color) {
        TextView[] bottomViews = getBottomViews();
        if (index >= 0 && index < bottomViews.length) {
            bottomViews[index].setTextColor(color);
        }
    }

    /**
     * 设置下方文字并进行格式化
     *
     * @param params 参数
     */
    public final void setFormattedTexts(String... params) {
        if (params == null) {
            return;
        }

        TextView[] bottomViews = getBottomViews();
        // Params beyond the bottom array are ignored, and null entries leave their slot untouched.
        int minLength = Math.min(bottomViews.length, params.length);

        for (int i = 0; i < minLength; i++) {
            String value = params[i];
            if (value == null) {
                continue;
            }

            // Resizing happens only once a scale in (0, 1.5] has been set. setTextSize(float) uses
            // sp, so a six-character value such as 12.345 gets 10sp and 1.23 gets 12sp.
            if (textScale > 0 && textScale <= 1.5f) {
                if (value.length() >= 6) {
                    bottomViews[i].setTextSize(10);
                } else {
                    bottomViews[i].setTextSize(12);
                }
            }

            // Both angle brackets must appear for the value to be parsed as HTML; otherwise it is
            // shown literally.
            if (value.contains("<") && value.contains(">")) {
                bottomViews[i].setText(ViewUtils.fromHtml(value));
            } else {
                bottomViews[i].setText(value);
            }
        }
    }
}
