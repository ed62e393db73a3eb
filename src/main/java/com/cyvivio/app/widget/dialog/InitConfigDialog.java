/*
 * Shows a custom-layout AlertDialog where the user picks hour, mode and unit radio options. On
 * confirm, the choices are mapped to a language number and a theme number, which are saved and
 * applied through ThemeUtil before the listener from setConfirmListener runs. onCreate sets the
 * layout, sets the width to 80 percent of the screen, then binds views and listeners in that
 * order.
 */
package com.cyvivio.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import unnamed.ThemeUtil;
import unnamed.ViewUtils2;

public class InitConfigDialog extends AlertDialog {
    private View confirmButton;
    private RadioGroup hourGroup;
    private RadioGroup modeGroup;
    private RadioGroup unitGroup;
    /**
     * Optional callback run after the choices are saved and applied; it must be set before the
     * confirm button is pressed to take part.
     */
    private View.OnClickListener confirmListener;

    public InitConfigDialog(Context context) {
        super(context);
    }
    private void bindViews() {
        this.confirmButton=findViewById(R.id.btn_confirm);
        this.hourGroup=(RadioGroup)findViewById(R.id.group_hour);
        this.modeGroup=(RadioGroup)findViewById(R.id.group_mode);
        this.unitGroup=(RadioGroup)findViewById(R.id.group_unit);
        ViewUtils2.colorizePair((RadioButton)findViewById(R.id.rb_mode_red), (RadioButton)findViewById(R.id.rb_mode_green));
    }

    private void onConfirm(View view) {
        int checkedHourId = this.hourGroup.getCheckedRadioButtonId();
        int checkedModeId = this.modeGroup.getCheckedRadioButtonId();
        int checkedUnitId = this.unitGroup.getCheckedRadioButtonId();
        // languageConfig stays 6 unless the rb_hour_cn option is checked, which gives 5.
        int languageConfig = 6;
        int themeConfig = 3;
        if (checkedModeId == R.id.rb_mode_red) {
            if (checkedUnitId == R.id.rb_unit_ch) {
                themeConfig = 1;
            } else if (checkedUnitId == R.id.rb_unit_us) {
                themeConfig = 5;
            }
        } else if (checkedUnitId == R.id.rb_unit_ch) {
            themeConfig = 2;
        } else {
            // With no unit checked, getCheckedRadioButtonId returns -1, and the result falls to 3
            // under the red mode or 4 otherwise; for example, red with rb_unit_us gives 5.
            themeConfig = checkedUnitId == R.id.rb_unit_us ? 6 : 4;
        }
        if (checkedHourId == R.id.rb_hour_cn) {
            languageConfig = 5;
        }
        // Both values are saved before the theme and locale are applied, and the confirm listener
        // runs last.
        ThemeUtil.saveLanguageConfig(getContext(), languageConfig);
        ThemeUtil.saveThemeConfig(getContext(), themeConfig);
        ThemeUtil.applyTheme(getContext(), themeConfig);
        ThemeUtil.updateLocale(getContext(), languageConfig);
        View.OnClickListener onClickListener = this.confirmListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    private void bindListeners() {
        this.confirmButton.setOnClickListener(view -> onConfirm(view));
    }

    private void adjustDialogWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager windowManager = window.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is 80 percent of the display width, truncated; 1080 px gives 864 px.
            attributes.width = (int) (displayMetrics.widthPixels * 0.8d);
            getWindow().setAttributes(attributes);
        }
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        this.confirmListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content view must exist before bindViews, whose findViewById calls need the inflated
        // layout, and bindViews must precede bindListeners, which uses confirmButton.
        setContentView(R.layout.dialog_init);
        // Outside taps do not close the dialog; back still can, since cancelable is not changed
        // here.
        setCanceledOnTouchOutside(false);
        adjustDialogWidth();
        bindViews();
        bindListeners();
    }
}
