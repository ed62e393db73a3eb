/*
 * Makes a row of radio buttons and their paired badge views act as one exclusive selection, where
 * the checked button is the only one whose badge is visible. Buttons and badges are added in pairs
 * through addButton. setOnSelectListener must come after all pairs are added, because it wires the
 * click handler and index tags only onto the buttons present then, and it hides every badge.
 * Clicks go through handleClick, which uses a click throttle to reject rapid repeats. selectById
 * and selectIndex change the selection from code without calling the listener.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvivio.app.widget.CustomBgTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickThrottle;

/**
 * 实现简单的RadioGroup功能
 */
public class ChartTabGroup {
    /**
     * Kept parallel to badges: the button at position i pairs with the badge at position i.
     */
    private final List<RadioButton> buttons = new ArrayList<>();
    /**
     * 文字背景
     */
    private final List<CustomBgTextView> badges = new ArrayList<>();
    private final ClickThrottle selectionGuard = new ClickThrottle();

    private void handleClick(final View.OnClickListener l,final View v) {
        if (selectionGuard.canClick()) {
            int index = 0;
            for (RadioButton button : buttons) {
                if (button.getId() == v.getId()) {
                    button.setChecked(true);
                    // Uses the running index into badges, so badges must hold at least as many
                    // entries as buttons or this throws.
                    badges.get(index).setVisibility(View.VISIBLE);
                } else {
                    button.setChecked(false);
                    badges.get(index).setVisibility(View.INVISIBLE);
                }
                index++;
            }
            if (l != null)
                l.onClick(v);
        } else {//在间隔时间内快速点击
            try {
                // A throttled click may still have toggled the button to checked. If its badge is
                // hidden, the button was not the current selection, so it is unchecked again. The
                // tag is the index set in setOnSelectListener; without it the cast fails and the
                // exception is only printed.
                RadioButton button = (RadioButton) v;
                int tag = (int) button.getTag();
                if (badges.get(tag).getVisibility() != View.VISIBLE) {
                    button.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addButton(RadioButton button, CustomBgTextView badge) {
        buttons.add(button);
        badges.add(badge);
    }

    public int getCheckedId() {
        for (RadioButton button : buttons) {
            if (button.isChecked()) {
                return button.getId();
            }
        }
        // Returns -1 when no button is checked, including when the group is empty.
        return -1;
    }

    public void setOnSelectListener(final View.OnClickListener l) {
        View.OnClickListener clickListener = v -> handleClick(l, v);
        int index = 0;
        for (RadioButton button : buttons) {
            button.setOnClickListener(clickListener);
            button.setTag(index);
            ++index;
        }

        //隐藏所有badge
        for (CustomBgTextView badge : badges) {
            badge.setVisibility(View.INVISIBLE);
        }
    }

    public void selectById(int id) {
        int count = Math.min(buttons.size(), badges.size());
        for (int i = 0; i < count; i++) {
            RadioButton button = buttons.get(i);
            TextView badge = badges.get(i);
            button.setChecked(button.getId() == id);
            badge.setVisibility(button.getId() == id ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * An index at or past the pair count does nothing, while a negative index unchecks every
     * button and hides every badge.
     */
    public void selectIndex(int index) {
        int count = Math.min(buttons.size(), badges.size());
        if (index < count){
            for (int i = 0; i < count; i++) {
                RadioButton button = buttons.get(i);
                TextView badge = badges.get(i);
                button.setChecked((index == i));
                badge.setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
