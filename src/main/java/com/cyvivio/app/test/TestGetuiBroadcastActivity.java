/*
 * Test screen with a coloured panel whose background steps through a fixed palette on each tap of
 * the colour button. The other button calls showFloatWindow.
 */
package com.cyvivio.app.test;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppBaseActivity;
import com.cyvivio.app.base.BaseActivity;

public class TestGetuiBroadcastActivity extends AppBaseActivity {

    public static void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "测试悬浮弹窗");
        BaseActivity.start(context, false, bundle, TestGetuiBroadcastActivity.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.user_activity_getui_broadcast;
    }

    /**
     * Eight colours cycled in order, with the index wrapping back to 0 after the last one.
     */
    private static final int[] colors = new int[]{
            Color.WHITE,
            Color.RED,
            Color.GREEN,
            Color.BLUE,
            Color.GRAY,
            Color.MAGENTA,
            Color.YELLOW,
            Color.BLACK,
    };

    /**
     * Starts at 0, but the first tap increments before use, so the first colour shown is RED, not
     * WHITE.
     */
    private int colorIndex = 0;

    @Override
    protected void onContentInflated(View contentView) {
        // Captured by the anonymous listener below, which requires it to be effectively final.
        View viewFloating = contentView.findViewById(R.id.id_floating);

        Button button = contentView.findViewById(R.id.id_btn_show_float_window);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatWindow();
            }
        });

        Button colorButton = contentView.findViewById(R.id.id_btn_change_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at index 7 (BLACK) a tap makes 8, which is >= colors.length, so the
                // index resets to 0 and WHITE is shown.
                colorIndex++;
                if (colorIndex >= colors.length) {
                    colorIndex = 0;
                }
                viewFloating.setBackgroundColor(colors[colorIndex]);
            }
        });
    }

    private void showFloatWindow() {
    }

    @Override
    protected void loadData() {

    }

}
