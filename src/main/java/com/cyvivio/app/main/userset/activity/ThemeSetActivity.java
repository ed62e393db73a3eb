/*
 * Lets the user pick between two options that map onto a stored theme code, then saves the choice
 * on Done. bindListeners loads the saved code into themeMode. Option clicks rewrite themeMode
 * through ThemeUtil.mapLanguageIndex, and refreshIcons redraws the two check marks from it.
 * Nothing is persisted until saveAndExit, which saves a changed code and announces it on the
 * default EventBus with IntPairTag(1); an unchanged code just closes the screen.
 */
package com.cyvivio.app.main.userset.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseActivity;

import net.valvarex.toolkit.common.IntPairTag;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppLogger;
import unnamed.ThemeUtil;
import unnamed.ViewUtils;

public class ThemeSetActivity extends BaseActivity {

    View option1View, option2View;
    ImageView firstIcon, secondIcon;

    private Drawable checkedDrawable, uncheckedDrawable;

    /**
     * Working copy of the theme code. It is compared with and written to ThemeUtil storage only in
     * saveAndExit.
     */
    int themeMode;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ThemeSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.userset_activity_theme_set;
    }

    @Override
    protected void initViews() {
        option1View = findViewById(R.id.layout1);
        option2View = findViewById(R.id.layout2);
        firstIcon = (ImageView) findViewById(R.id.icon1);
        secondIcon = (ImageView) findViewById(R.id.icon2);

        checkedDrawable = ViewUtils.getThemeDrawable(this, R.attr.right_normal);
        uncheckedDrawable = ViewUtils.getThemeDrawable(this, R.attr.unright_normal);

        setCenterTitle(R.string.simple_and_complex);

        bindBackButton();
        setupListeners();

        // option2View is made visible here explicitly, whatever visibility the layout gives it.
        option2View.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindListeners() {
        // Reloads the stored code so the marks match the saved state. refreshIcons relies on the
        // icons and drawables set in initViews.
        themeMode = ThemeUtil.getThemeConfig(this);
        refreshIcons();
    }

    // Group 0: modes 3/4, group 1: modes 1/2, group 2: modes 5/6
    private boolean isModeInGroup(int theme, int groupIdx) {
        if (groupIdx == 0) {
            return theme == 4 || theme == 3;
        } else if (groupIdx == 1) {
            return theme == 2 || theme == 1;
        } else if (groupIdx == 2) {
            return theme == 6 || theme == 5;
        }
        // Group indexes other than 0, 1 and 2 never match.
        return false;
    }


    private void setupListeners() {
        setBtnRight(R.string.action_done, view -> saveAndExit(view));
        option1View.setOnClickListener(view -> onOption1Click(view));
        option2View.setOnClickListener(view -> onOption2Click(view));
    }

    private void saveAndExit(View view) {
        try {
            int themeConfig = ThemeUtil.getThemeConfig(this);
            // The check is against the value freshly read from storage, so pressing Done with
            // themeMode equal to the saved code posts no event and saves nothing.
            if (themeMode != themeConfig) {
                ThemeUtil.saveThemeConfig(this, themeMode);
                IntPairTag data = new IntPairTag(1);
                EventBus.getDefault().post(data);
            }
        } catch (Exception e) {
            AppLogger.errorLog.error("切换简繁体异常", e);
        } finally {//注意：无论成功与否都需要关闭窗口
            finish();
        }
    }

    /**
     * Group 1 (codes 1/2) checks the first icon, group 0 (3/4) the second, and group 2 (5/6) both.
     * Any other code, such as the default 0, leaves both icons as they were.
     */
    private void refreshIcons() {
        if (isModeInGroup(themeMode, 1)) {
            firstIcon.setImageDrawable(checkedDrawable);
            secondIcon.setImageDrawable(uncheckedDrawable);
        } else if (isModeInGroup(themeMode, 0)) {
            firstIcon.setImageDrawable(uncheckedDrawable);
            secondIcon.setImageDrawable(checkedDrawable);
        } else if (isModeInGroup(themeMode, 2)) {
            firstIcon.setImageDrawable(checkedDrawable);
            secondIcon.setImageDrawable(checkedDrawable);
        }
    }

    private void onOption1Click(View view) {
        selectOption(option1View);
        refreshIcons();
    }

    private void onOption2Click(View view) {
        selectOption(option2View);
        refreshIcons();
    }

    /**
     * The clicked view supplies index 0 or 1. mapLanguageIndex combines it with the current code
     * to produce the new one, so the previous themeMode feeds into the result.
     */
    private void selectOption(View v) {
        if (v == option1View) {
            themeMode = ThemeUtil.mapLanguageIndex(0, themeMode);
        } else if (v == option2View) {
            themeMode = ThemeUtil.mapLanguageIndex(1, themeMode);
        }
    }
}
