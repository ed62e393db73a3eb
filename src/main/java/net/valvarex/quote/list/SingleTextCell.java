/*
 * Renders a CellStyle into a single TextView created in inflate. It sets the text, color, size,
 * gravity and padding, then applies optional auto-sizing, then calls the bind listener. inflate
 * must run before setItems or getCellView, because textView is null until then.
 */
package net.valvarex.quote.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import unnamed.ViewUtils;

/**
 * CellView的简单实现，只有一个TextView，支持自动调整字号。
 */
public class SingleTextCell implements CellView {

    public SimpleCellListener bindListener;
    public TextView textView;

    @Override
    public void setItems(List<? extends CellStyle> items) {
        // Only the first style is read, and an empty list throws here.
        CellStyle style = items.get(0);
        CharSequence primaryText = "";
        // Null or empty primary text is shown as "--".
        if (TextUtils.isEmpty(style.primaryText)) {
            primaryText = "--";
        } else {
            if (style.useRichText) {
                CharSequence htmlSpan = ViewUtils.toRichText(style.primaryText);
                primaryText = htmlSpan;
            } else {
                primaryText = style.primaryText;
            }
        }
        textView.setText(primaryText);
        textView.setTextColor(style.primaryColor);
        textView.setTextSize(style.primarySize);
        textView.setGravity(style.gravity);
        // Multi-line mode is restored on every bind so a view reused from an auto-sized cell does
        // not stay single-line. The auto-size branch below sets single-line again when needed.
        textView.setSingleLine(false);

        // 属性更新
        if (style.padding != null) {
            Padding padding = style.padding;

            // A side given as -1 keeps its current padding. Example: Padding(8, -1, 8, -1) changes
            // only start and end. The default all -1 padding leaves the view unchanged.
            int startPad = padding.getStart() == -1 ? textView.getPaddingStart() : padding.getStart();
            int topPad = padding.getTop() == -1 ? textView.getPaddingTop() : padding.getTop();
            int endPad = padding.getEnd() == -1 ? textView.getPaddingEnd() : padding.getEnd();
            int bottomPad = padding.getBottom() == -1 ? textView.getPaddingBottom() : padding.getBottom();
            textView.setPadding(startPad, topPad, endPad, bottomPad);
        }

        // 文字AutoSize
        if (style.textEffect != null && style.textEffect.getAuto()) {
            AutoTextSizeConfig textEffect = style.textEffect;
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // A measured width of 0 means the view has not been laid out yet. In that case the
            // sizing is posted to run later; a measured view is sized at once.
            if (textView.getMeasuredWidth() > 0) {
                ViewUtils.autoSizeText(textView, textEffect.getMaxTextSize(), textEffect.getMinTextSize(), textEffect.getTextLength());
            } else {
                // 尚未测量宽度时，等待测量完成后再进行AutoSize
                textView.post(() -> SingleTextCell.this.applyTextEffect(textEffect));
            }
        }

        if (bindListener != null) {
            // The listener runs last, so it can override anything set above.
            bindListener.onCellBound(style, textView);
        }
    }

    private void applyTextEffect(AutoTextSizeConfig effect) {
        ViewUtils.autoSizeText(textView, effect.getMaxTextSize(), effect.getMinTextSize(), effect.getTextLength());
    }

    @Override
    public void inflate(Context context) {
        textView = new TextView(context);
        textView.setText("");
        // These defaults hold until the first setItems.
        textView.setTextSize(14f);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(false);
    }

    @Override
    public View getCellView() {
        return textView;
    }

    public interface SimpleCellListener {
        void onCellBound(CellStyle style, TextView textView);
    }
}
