package com.cyvivio.app.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvivio.app.main.launcher.upgrade.UpdateDialog;

import java.lang.reflect.Field;

import unnamed.AppLogger;
import unnamed.FileUtils;
import unnamed.PrivacyStepCallback;
import unnamed.ResultCallback2;
import unnamed.ThemeUtil;
import unnamed.ViewUtils;

public class DialogUtils {

    public interface ProgressCallback {
        void onProgress(int i);
    }

    /**
     * Null-tolerant, so callers can dismiss a dialog that was never created.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * i is a side margin in dp. Width = screen px minus dp2px(2*i), e.g. 1080 px at density 3 with
     * i = 60 gives 1080 - 360 = 720 px. i must stay below half the screen width in dp for a
     * positive width. A null window is ignored.
     */
    public static void setDialogWidth(Context context, Window window, int i) {
        if (window != null) {
            int i2 = context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dp2px(context, i * 2);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = i2;
            window.setAttributes(attributes);
        }
    }

    public static void showSimpleDialog(Context context) {
        CommonDialog.Builder cancelable = new CommonDialog.Builder(context).setTitle(context.getString(R.string.dialog_title)).setMessage(context.getString(R.string.dialog_content)).setCloseButtonVisible(true);
        cancelable.setDismissOnPositive(false);
        // Style 1 is Typeface.BOLD.
        cancelable.setTypeface(Typeface.create(Typeface.DEFAULT, 1)).setPositiveTextRes(R.string.text_button_ok);
        // 17 is Gravity.CENTER.
        cancelable.setMessageGravity(17);
        cancelable.setClickListener((dialogInterface, i) -> dialogInterface.dismiss());
        Dialog create = cancelable.create();
        Window window = create.getWindow();
        if (window != null) {
            window.setGravity(17);
        }
        create.show();
    }

    /**
     * Centered message, no close button, default title and the cancel/positive button texts.
     */
    public static AlertDialog showConfirmDialog(Context context, String str, ResultCallback2<String> resultCallback2) {
        return showResDialog(context, str, R.string.text_button_cancel, R.string.text_dialog_positiveText, true, false, resultCallback2);
    }

    /**
     * i and i2 are string resource ids for the negative and positive button texts.
     */
    public static AlertDialog showResDialogWithTimeout(Context context, String str, int i, int i2, boolean z, boolean z2, int i3, ResultCallback2<String> resultCallback2) {
        return showFullDialog(context, str, context.getResources().getString(R.string.dialog_title_hint), context.getResources().getString(i), context.getResources().getString(i2), z, z2, 60, true, null, resultCallback2);
    }

    public static AlertDialog showResDialog(Context context, String str, int i, int i2, boolean z, boolean z2, ResultCallback2<String> resultCallback2) {
        return showFullDialog(context, str, context.getResources().getString(R.string.dialog_title_hint), context.getResources().getString(i), context.getResources().getString(i2), z, z2, 60, true, null, resultCallback2);
    }

    /**
     * The callback gets the custom view and the button id. For BUTTON_POSITIVE (-1) the last
     * argument is "exit"; for anything else it is the negative text. The dialog is dismissed after
     * every click. Auto-dismiss on positive is enabled only when a negative text exists.
     */
    public static AlertDialog showCustomViewDialog(Context context, String str, View view, String str2, String str3, boolean z, DialogSize dialogSize, ResultCallback2<View> resultCallback2) {
        CommonDialog.Builder dismissOnPositive = new CommonDialog.Builder(context).setTitle(str).setCustomView(view).setNegativeText(str2).setPositiveText(str3).setContentSize(dialogSize).setMessageGravity(z ? 17 : 8388611).setDismissOnPositive(!TextUtils.isEmpty(str2));
        dismissOnPositive.setClickListener((dialogInterface, i) -> {
            if (i == -1) {
                if (resultCallback2 != null) {
                    resultCallback2.onResult(view, i, "exit");
                }
            } else if (resultCallback2 != null) {
                resultCallback2.onResult(view, i, str2);
            }
            dialogInterface.dismiss();
        });
        return dismissOnPositive.show();
    }

    public static AlertDialog showTitledDialog(Context context, String str, String str2, String str3, String str4, boolean z, ResultCallback2<String> resultCallback2) {
        return showFullDialog(context, str, str2, str3, str4, true, false, 60, z, null, resultCallback2);
    }

    /**
     * str is the message and str2 the title. z centers the message (8388611 is Gravity.START), z2
     * shows a close button and i is the minimum height in dp. The callback gets the message back,
     * with "exit" for the positive button or the negative text otherwise, and the dialog is always
     * dismissed afterwards.
     */
    public static AlertDialog showFullDialog(Context context, String str, String str2, String str3, String str4, boolean z, boolean z2, int i, boolean z3, DialogSize dialogSize, ResultCallback2<String> resultCallback2) {
        CommonDialog.Builder dismissOnPositive = new CommonDialog.Builder(context).setTitle(str2).setMessage(str).setNegativeText(str3).setPositiveText(str4).setContentSize(dialogSize).setCloseButtonVisible(z2).setMessageGravity(z ? 17 : 8388611).setDismissOnPositive(!TextUtils.isEmpty(str3));
        dismissOnPositive.setMinHeightDp(i);
        dismissOnPositive.setDividerVisible(z3);
        dismissOnPositive.setClickListener((dialogInterface, i2) -> {
            if (i2 == -1) {
                if (resultCallback2 != null) {
                    resultCallback2.onResult(str, i2, "exit");
                }
            } else if (resultCallback2 != null) {
                resultCallback2.onResult(str, i2, str3);
            }
            dialogInterface.dismiss();
        });
        return dismissOnPositive.show();
    }

    /**
     * Returns the EditText together with the shown dialog so the caller can read or change the
     * input later.
     */
    public static Pair<EditText, AlertDialog> showInputDialog(Context context, String str, String str2, String str3, String str4, String str5, boolean z, int i, boolean z2, ResultCallback2<String> resultCallback2) {
        EditText editText = new EditText(context);
        // 35 dp is used as the horizontal padding and side margins, and half of it as the vertical
        // padding.
        int k = ViewUtils.dp2px(context, 35.0f);
        editText.setMinHeight(ViewUtils.dp2px(context, 40.0f));
        editText.setPadding(k, k / 2, k, k / 2);
        editText.setTextSize(16.0f);
        editText.setTextColor(ViewUtils.getAttrColor(context, R.attr.textColor1));
        editText.setHintTextColor(ViewUtils.getAttrColor(context, R.attr.textColor3));
        editText.setHint(str2);
        editText.setText(str3);
        editText.setMaxLines(i);
        editText.setBackgroundResource(R.drawable.shape_edit_bg);
        editText.setGravity(17);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, editText.getMinHeight());
        layoutParams.leftMargin = k;
        layoutParams.rightMargin = k;
        editText.setLayoutParams(layoutParams);
        editText.setSingleLine(true);
        // Places the cursor after the preset text.
        editText.setSelection(editText.getText().length());
        if (Build.VERSION.SDK_INT >= 29) {
            editText.setTextCursorDrawable(R.drawable.shape_input_cursor);
        } else {
            // Before API 29 the cursor drawable can only be set through the hidden field
            try {
                Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
                declaredField.setAccessible(true);
                declaredField.set(editText, R.drawable.shape_input_cursor);
            } catch (Exception e) {
                AppLogger.Logger.log(">>获取mCursorDrawableRes属性失败：" + e);
            }
        }
        CommonDialog.Builder commonDialog$Builder = new CommonDialog.Builder(context);
        commonDialog$Builder.setTitle(str);
        String str6 = str5;
        // A null or empty positive text falls back to the standard positive label.
        if (TextUtils.isEmpty(str5)) {
            str6 = ViewUtils.getString(context, R.string.text_dialog_positiveText);
        }
        commonDialog$Builder.setPositiveText(str6);
        commonDialog$Builder.setDismissOnPositive(!TextUtils.isEmpty(str4));
        commonDialog$Builder.setNegativeText(str4);
        commonDialog$Builder.setCustomView(editText);
        commonDialog$Builder.setCancelable(z);
        commonDialog$Builder.setDismissOnClick(z2);
        // Each click reports the current text. Closing the dialog later reports null with -3, so
        // callers get two callbacks and must tell them apart.
        commonDialog$Builder.setClickListener((dialogInterface, i2) -> {
            if (resultCallback2 != null) {
                resultCallback2.onResult(editText.getText().toString(), i2, "click ok");
            }
        });
        commonDialog$Builder.setOnDismissListener(dialogInterface -> {
            if (resultCallback2 != null) {
                resultCallback2.onResult(null, -3, "dismiss");
            }
        });
        return new Pair<>(editText, commonDialog$Builder.show());
    }

    /**
     * Has no negative button and never auto-dismisses on positive. The callback gets "exit" for
     * BUTTON_POSITIVE and "" for any other id, and then the dialog closes. i is the divider width
     * and i2 the horizontal padding.
     */
    public static AlertDialog showOptionDialog(Context context, String str, String str2, String str3, String str4, int i, boolean z, boolean z2, boolean z3, int i2, ResultCallback2<String> resultCallback2) {
        CommonDialog.Builder dividerWidth = new CommonDialog.Builder(context).setTitle(str2).setSubtitle(str3).setMessage(str).setNegativeText(null).setPositiveText(str4).setContentSize(null).setCloseButtonVisible(z2).setCloseOnRight(z3).setMessageGravity(z ? 17 : 8388611).setDismissOnPositive(false).setMinHeightDp(60).setDividerWidth(i);
        dividerWidth.setHorizontalPadding(i2);
        dividerWidth.setDividerVisible(true);
        dividerWidth.setClickListener((dialogInterface, i3) -> {
            if (i3 == -1) {
                if (resultCallback2 != null) {
                    resultCallback2.onResult(str, i3, "exit");
                }
            } else if (resultCallback2 != null) {
                resultCallback2.onResult(str, i3, "");
            }
            dialogInterface.dismiss();
        });
        return dividerWidth.show();
    }

    public static void showRegisterProtocolDialog(Context context, PrivacyStepCallback privacyStepCallback) {
        boolean isSystemNightMode = ThemeUtil.isSystemNightMode(context);
        // Dialog content is 350 dp high, and the scroll area inside it is 250 dp.
        DialogSize dialogSize = new DialogSize(-1, ViewUtils.dp2px(context, 350.0f));
        // The asset file is chosen by the system night-mode flag.
        String readAssetText = FileUtils.readAssetText(context, isSystemNightMode ? "registerProtocol_cn_rTW" : "registerProtocol_cn");
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_scroll_webview, null, false);
        View findViewById = inflate.findViewById(R.id.scrollView);
        TextView textView = (TextView) inflate.findViewById(R.id.title_tv);
        TextView textView2 = (TextView) inflate.findViewById(R.id.content_tv);
        textView.setText(R.string.text_welcome_to_privacy);
        textView2.setText(readAssetText);
        findViewById.setLayoutParams(new LinearLayout.LayoutParams(-1, ViewUtils.dp2px(context, 250.0f)));
        String E = ViewUtils.getString(context, R.string.text_i_disagree);
        String E2 = ViewUtils.getString(context, R.string.text_i_agree);
        showCustomViewDialog(context, ViewUtils.getString(context, R.string.text_policy_hint), inflate, E, E2, false, dialogSize, (view, i, str) -> {
            if (privacyStepCallback != null) {
                privacyStepCallback.nextStep(i, str);
            }
        }).setCancelable(false);
    }

    public static void showBrightnessPopup(Context context, View view, int i, ProgressCallback progressCallback) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_brightness, null);
        Button button = (Button) inflate.findViewById(R.id.brightness_button);
        SeekBar seekBar = (SeekBar) inflate.findViewById(R.id.seek_bar);
        // Set before the listener is attached, so the initial value is not reported back.
        seekBar.setProgress(i);
        PopupWindow popupWindow = new PopupWindow(inflate, -1, -2);
        popupWindow.setFocusable(true);
        // A background drawable is needed for outside taps to dismiss the popup on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar2, int i2, boolean z) {
                if (progressCallback != null) {
                    progressCallback.onProgress(i2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar2) {
            }
        });
        button.setOnClickListener(view2 -> popupWindow.dismiss());
        // 80 is Gravity.BOTTOM, so the popup is anchored to the bottom of the window that holds
        // view.
        popupWindow.showAtLocation(view, 80, 0, 0);
    }

    public static UpdateDialog showUpdateDialog(Context context, String str, String str2, boolean z) {
        UpdateDialog updateDialog = new UpdateDialog(context, str, str2, z);
        // A forced update (z true) cannot be dismissed with back.
        updateDialog.setCancelable(!z);
        updateDialog.show();
        return updateDialog;
    }

    /**
     * Reuses the given dialog and creates one only when it is null. Callers should keep the
     * returned instance and pass it back so repeated calls update one dialog instead of stacking
     * new ones.
     */
    public static ProgressDialog showProgressDialog(Context context, ProgressDialog progressDialog, String str) {
        if (progressDialog == null) {
            progressDialog = new CustomColorProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
        }
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(str);
        } else {
            progressDialog.setMessage(str);
            progressDialog.show();
        }
        return progressDialog;
    }
}
