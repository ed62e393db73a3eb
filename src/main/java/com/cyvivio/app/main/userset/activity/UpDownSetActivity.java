/*
 * Switches the stored theme code between the two members of its pair (1/2, 3/4 or 5/6) and saves
 * it on Done. bindListeners copies the saved code into mode, up and down clicks adjust mode
 * locally, and refreshIcons redraws the marks. saveAndExit writes the value and announces it on
 * the default EventBus with IntPairTag(1) only if it differs from storage. The pair a code belongs
 * to never changes here, only which half of it is chosen.
 */
package com.cyvivio.app.main.userset.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseActivity;

import net.valvarex.toolkit.common.IntPairTag;

import org.greenrobot.eventbus.EventBus;

import unnamed.ThemeUtil;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

public class UpDownSetActivity extends BaseActivity {

    View upView, downView;
    ImageView firstIcon, secondIcon;

    private Drawable checkedDrawable, uncheckedDrawable;

    int mode;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UpDownSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.userset_activity_up_down_set;
    }

    @Override
    protected void initViews() {
        upView = findViewById(R.id.layout1);
        downView = findViewById(R.id.layout2);
        firstIcon = (ImageView) findViewById(R.id.icon1);
        secondIcon = (ImageView) findViewById(R.id.icon2);

        checkedDrawable = ViewUtils.getThemeDrawable(this, R.attr.right_normal);
        uncheckedDrawable = ViewUtils.getThemeDrawable(this, R.attr.unright_normal);

        setCenterTitle(R.string.theme_set_up_down);

        bindBackButton();
        setupListeners();

        TextView txtUp = findViewById(R.id.id_up);
        TextView txtDown = findViewById(R.id.id_down);
        ViewUtils2.colorizePair(txtUp, txtDown);
    }

    @Override
    protected void bindListeners() {
        // Starts from the stored code, so the marks reflect the saved state before any click.
        mode = ThemeUtil.getThemeConfig(this);
        refreshIcons();
    }


    private void setupListeners() {
        setBtnRight(R.string.action_done, view -> saveAndExit(view));
        upView.setOnClickListener(view -> onUpClick(view));
        downView.setOnClickListener(view -> onDownClick(view));
    }

    private void saveAndExit(View view) {
        // Only a real change triggers the save and the event. finish runs either way when no
        // exception is thrown.
        if (mode != ThemeUtil.getThemeConfig(this)) {
            ThemeUtil.saveThemeConfig(this, mode);
            IntPairTag data = new IntPairTag(1);
            EventBus.getDefault().post(data);
        }
        finish();
    }

    // Odd modes select the first option, even modes the second
    private void refreshIcons() {
        // Going by the cases, codes 1, 3 and 5 mark secondIcon, and codes 2, 4 and 6 mark
        // firstIcon. Any other code leaves both icons unchanged.
        switch (mode) {
            case 1:
            case 3:
            case 5:
                firstIcon.setImageDrawable(uncheckedDrawable);
                secondIcon.setImageDrawable(checkedDrawable);
                break;
            case 2:
            case 4:
            case 6:
                firstIcon.setImageDrawable(checkedDrawable);
                secondIcon.setImageDrawable(uncheckedDrawable);
                break;
        }
    }

    private void onUpClick(View view) {
        moveSelection(upView);
        refreshIcons();
    }

    private void onDownClick(View view) {
        moveSelection(downView);
        refreshIcons();
    }

    /**
     * Up subtracts one from an even code and down adds one to an odd code. A code already on the
     * requested side, or outside 1–6, stays as it is. Example: with mode 4, tapping up gives 3 and
     * refreshIcons then marks secondIcon; tapping up again keeps 3.
     */
    private void moveSelection(View v) {
        if (v == upView) {
            switch (mode) {
                case 2:
                    mode = 1;
                    break;
                case 4:
                    mode = 3;
                    break;
                case 6:
                    mode = 5;
                    break;
            }
        } else if (v == downView) {
            switch (mode) {
                case 1:
                    mode = 2;
                    break;
                case 3:
                    mode = 4;
                    break;
                case 5:
                    mode = 6;
                    break;
            }
        }
    }

}
