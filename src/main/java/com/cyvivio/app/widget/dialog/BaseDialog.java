/*
 * Base for dialogs that show a subclass-supplied layout inside an AlertDialog styled with
 * BaseDialogTheme, with the window width tied to the screen width. In onCreate, subclasses are
 * asked for their layout id, then initViews runs once that layout is set, so views can be found
 * there, and last the window width is applied. Subclasses can override getWidthRatio to change the
 * width share.
 */
package com.cyvivio.app.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public abstract class BaseDialog extends AlertDialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogTheme);

        new Handler(Looper.getMainLooper());
    }

    /**
     * Fraction of the screen width given to the dialog window. Subclasses may override it; it is
     * read after initViews.
     */
    protected float getWidthRatio(){
        return 0.95f;
    }

    public final int getColorRes(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public final String getStringRes(int resId) {
        return getContext().getResources().getString(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int layoutResId = getLayoutRes();

        // The content has to be set before initViews runs, or findViewById in subclasses would
        // find nothing.
        setContentView(layoutResId);

        initViews();

        applyWindowWidth();
    }

    private void applyWindowWidth() {
        Window window = getWindow();
        if (window != null) {
            // 取消FLAG_ALT_FOCUSABLE_IM标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

            // 按比例设置对话框宽度
            WindowManager.LayoutParams params = window.getAttributes();
            // On a 1080 px wide screen the default 0.95 ratio gives (int) 1026.0 = 1026 px. If
            // there is no window, the width is left unchanged.
            params.width = (int)(dm.widthPixels * getWidthRatio());

            window.setAttributes(params);
        }
    }

    protected abstract int getLayoutRes();
    protected abstract void initViews();
}
