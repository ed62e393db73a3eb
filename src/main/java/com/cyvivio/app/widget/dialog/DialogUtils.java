/*
 * Static helpers that build, show and return Android dialogs and popups. Several of them configure
 * CommonDialog.Builder with a title, message, button texts, size and gravity. They also set a
 * click listener that reports the pressed button to a ResultCallback2, typically "exit" for the
 * positive button and the negative text otherwise, and then dismisses. showConfirmDialog,
 * showResDialog, showResDialogWithTimeout and showTitledDialog only fill in defaults and delegate
 * to showFullDialog, and showRegisterProtocolDialog goes through showCustomViewDialog. The rest
 * cover a text input dialog, a brightness popup, an update dialog and a progress dialog that is
 * reused when passed back in.
 */
package com.cyvivio.app.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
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

    /**
     * Receives each progress value the brightness popup's SeekBar reports after its listener is
     * attached.
     */
    public interface ProgressCallback {
        void onProgress(int progress);
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * sideMarginDp is a side margin in dp. Width = screen px minus dp2px(2*sideMarginDp), e.g. 1080 px at density 3 with
     * sideMarginDp = 60 gives 1080 - 360 = 720 px. sideMarginDp must stay below half the screen width in dp for a
     * positive width. A null window is ignored.
     */
    public static void setDialogWidth(Context context, Window window, int sideMarginDp) {
        if (window != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dp2px(context, sideMarginDp * 2);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            // The changed width takes effect only once the attributes are written back to the
            // window.
            window.setAttributes(attributes);
        }
    }

    /**
     * Shows a centered notice with a bold typeface, a close button and one OK button; nothing is
     * returned, so the caller cannot dismiss it in code.
     */
    public static void showSimpleDialog(Context context) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context).setTitle(context.getString(R.string.dialog_title)).setMessage(context.getString(R.string.dialog_content)).setCloseButtonVisible(true);
        // Auto-dismiss on the positive button is off, so the click listener set below is what
        // closes the dialog for every button id.
        builder.setDismissOnPositive(false);
        builder.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD)).setPositiveTextRes(R.string.text_button_ok);
        builder.setMessageGravity(Gravity.CENTER);
        builder.setClickListener((dialogInterface, i) -> dialogInterface.dismiss());
        Dialog dialog = builder.create();
        // Gravity is set after create and before show, so the dialog is centered when it first
        // appears; getWindow may return null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        dialog.show();
    }

    /**
     * Shortcut for showResDialog with cancel and positive labels, a centered message and no close
     * button.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, ResultCallback2<String> resultCallback2) {
        return showResDialog(context, message, R.string.text_button_cancel, R.string.text_dialog_positiveText, true, false, resultCallback2);
    }

    /**
     * negativeTextRes and positiveTextRes are string resource ids for the negative and positive button texts.
     */
    public static AlertDialog showResDialogWithTimeout(Context context, String message, int negativeTextRes, int positiveTextRes, boolean centerMessage, boolean showClose, int timeout, ResultCallback2<String> resultCallback2) {
        // Resolves both resource ids to strings and delegates to showFullDialog with the hint
        // title, a 60 dp minimum height, a visible divider and no explicit size.
        return showFullDialog(context, message, context.getResources().getString(R.string.dialog_title_hint), context.getResources().getString(negativeTextRes), context.getResources().getString(positiveTextRes), centerMessage, showClose, 60, true, null, resultCallback2);
    }

    /**
     * Uses the same defaults as showResDialogWithTimeout, with the title taken from the hint
     * string.
     */
    public static AlertDialog showResDialog(Context context, String message, int negativeTextRes, int positiveTextRes, boolean centerMessage, boolean showClose, ResultCallback2<String> resultCallback2) {
        return showFullDialog(context, message, context.getResources().getString(R.string.dialog_title_hint), context.getResources().getString(negativeTextRes), context.getResources().getString(positiveTextRes), centerMessage, showClose, 60, true, null, resultCallback2);
    }

    /**
     * Works like showFullDialog but hosts a view the caller built. The callback receives that view
     * with "exit" for BUTTON_POSITIVE, or the negative text for any other id, and the dialog is
     * dismissed after the callback.
     */
    public static AlertDialog showCustomViewDialog(Context context, String title, View view, String negativeText, String positiveText, boolean centerMessage, DialogSize dialogSize, ResultCallback2<View> resultCallback2) {
        // setDismissOnPositive gets true only when negativeText is non-empty; for example, a null
        // negativeText passes false.
        CommonDialog.Builder builder = new CommonDialog.Builder(context).setTitle(title).setCustomView(view).setNegativeText(negativeText).setPositiveText(positiveText).setContentSize(dialogSize).setMessageGravity(centerMessage ? Gravity.CENTER : Gravity.START).setDismissOnPositive(!TextUtils.isEmpty(negativeText));
        builder.setClickListener((dialogInterface, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (resultCallback2 != null) {
                    resultCallback2.onResult(view, which, "exit");
                }
            } else if (resultCallback2 != null) {
                resultCallback2.onResult(view, which, negativeText);
            }
            dialogInterface.dismiss();
        });
        return builder.show();
    }

    /**
     * Delegates with a centered message, no close button, a 60 dp minimum height and no explicit
     * size, so only the divider is configurable.
     */
    public static AlertDialog showTitledDialog(Context context, String message, String title, String negativeText, String positiveText, boolean dividerVisible, ResultCallback2<String> resultCallback2) {
        return showFullDialog(context, message, title, negativeText, positiveText, true, false, 60, dividerVisible, null, resultCallback2);
    }

    /**
     * centerMessage centers the message, showClose
     * shows a close button and minHeightDp is the minimum height in dp. The callback gets the message back,
     * with "exit" for the positive button or the negative text otherwise, and the dialog is always
     * dismissed afterwards.
     */
    public static AlertDialog showFullDialog(Context context, String message, String title, String negativeText, String positiveText, boolean centerMessage, boolean showClose, int minHeightDp, boolean dividerVisible, DialogSize dialogSize, ResultCallback2<String> resultCallback2) {
        // dialogSize may be null, as the short variants pass it. For a one-button dialog whose
        // negative text is null or empty, setDismissOnPositive gets false, so closing then rests
        // on the listener's own dismiss call.
        CommonDialog.Builder builder = new CommonDialog.Builder(context).setTitle(title).setMessage(message).setNegativeText(negativeText).setPositiveText(positiveText).setContentSize(dialogSize).setCloseButtonVisible(showClose).setMessageGravity(centerMessage ? Gravity.CENTER : Gravity.START).setDismissOnPositive(!TextUtils.isEmpty(negativeText));
        builder.setMinHeightDp(minHeightDp);
        builder.setDividerVisible(dividerVisible);
        builder.setClickListener((dialogInterface, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (resultCallback2 != null) {
                    resultCallback2.onResult(message, which, "exit");
                }
            } else if (resultCallback2 != null) {
                resultCallback2.onResult(message, which, negativeText);
            }
            dialogInterface.dismiss();
        });
        return builder.show();
    }

    /**
     * Returns the styled EditText together with the shown dialog, so the caller can read or change
     * the text. The click listener passes the current text and "click ok" for every button id. The
     * dismiss listener passes null, -3 and "dismiss", so a click that also closes the dialog
     * reaches the callback twice.
     */
    public static Pair<EditText, AlertDialog> showInputDialog(Context context, String title, String hint, String text, String negativeText, String positiveText, boolean cancelable, int maxLines, boolean dismissOnClick, ResultCallback2<String> resultCallback2) {
        EditText editText = new EditText(context);
        // k is 35 dp in pixels and sets the side padding and margins, with half of it used as
        // vertical padding; at density 3 that gives 105 px on the sides and 52 px top and bottom
        // after integer division.
        int k = ViewUtils.dp2px(context, 35.0f);
        editText.setMinHeight(ViewUtils.dp2px(context, 40.0f));
        editText.setPadding(k, k / 2, k, k / 2);
        editText.setTextSize(16.0f);
        editText.setTextColor(ViewUtils.getAttrColor(context, R.attr.textColor1));
        editText.setHintTextColor(ViewUtils.getAttrColor(context, R.attr.textColor3));
        editText.setHint(hint);
        editText.setText(text);
        editText.setMaxLines(maxLines);
        editText.setBackgroundResource(R.drawable.shape_edit_bg);
        editText.setGravity(Gravity.CENTER);
        // A width of -1 is MATCH_PARENT, and the height is pinned to the 40 dp minimum set above.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, editText.getMinHeight());
        layoutParams.leftMargin = k;
        layoutParams.rightMargin = k;
        editText.setLayoutParams(layoutParams);
        editText.setSingleLine(true);
        // Places the cursor after any preset text; an empty text puts it at 0.
        editText.setSelection(editText.getText().length());
        // API 29 added a public setter for the cursor drawable.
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
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title);
        String positiveLabel = positiveText;
        // A null or empty positiveText falls back to the standard positive label, so a positive
        // label is always passed to the builder.
        if (TextUtils.isEmpty(positiveText)) {
            positiveLabel = ViewUtils.getString(context, R.string.text_dialog_positiveText);
        }
        builder.setPositiveText(positiveLabel);
        // As in the other helpers, auto-dismiss on positive is enabled only when a negative button
        // text exists.
        builder.setDismissOnPositive(!TextUtils.isEmpty(negativeText));
        builder.setNegativeText(negativeText);
        builder.setCustomView(editText);
        builder.setCancelable(cancelable);
        builder.setDismissOnClick(dismissOnClick);
        builder.setClickListener((dialogInterface, which) -> {
            if (resultCallback2 != null) {
                resultCallback2.onResult(editText.getText().toString(), which, "click ok");
            }
        });
        builder.setOnDismissListener(dialogInterface -> {
            if (resultCallback2 != null) {
                resultCallback2.onResult(null, -3, "dismiss");
            }
        });
        return new Pair<>(editText, builder.show());
    }

    /**
     * Has no negative button and never auto-dismisses on positive. The callback gets "exit" for
     * BUTTON_POSITIVE and "" for any other id, and then the dialog closes. dividerWidthPx is the divider width
     * and horizontalPaddingPx the horizontal padding.
     */
    public static AlertDialog showOptionDialog(Context context, String message, String title, String subtitle, String positiveText, int dividerWidthPx, boolean centerMessage, boolean showClose, boolean closeOnRight, int horizontalPaddingPx, ResultCallback2<String> resultCallback2) {
        // Sets a null negative text and a null content size, a fixed 60 dp minimum height and the
        // given divider width, alongside the subtitle and close-button side options.
        CommonDialog.Builder builder = new CommonDialog.Builder(context).setTitle(title).setSubtitle(subtitle).setMessage(message).setNegativeText(null).setPositiveText(positiveText).setContentSize(null).setCloseButtonVisible(showClose).setCloseOnRight(closeOnRight).setMessageGravity(centerMessage ? Gravity.CENTER : Gravity.START).setDismissOnPositive(false).setMinHeightDp(60).setDividerWidth(dividerWidthPx);
        builder.setHorizontalPadding(horizontalPaddingPx);
        builder.setDividerVisible(true);
        builder.setClickListener((dialogInterface, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (resultCallback2 != null) {
                    resultCallback2.onResult(message, which, "exit");
                }
            } else if (resultCallback2 != null) {
                resultCallback2.onResult(message, which, "");
            }
            dialogInterface.dismiss();
        });
        return builder.show();
    }

    /**
     * Shows a privacy agreement built from a bundled text asset, choosing the asset by system
     * night mode. The callback's which and text go to privacyStepCallback.nextStep, giving "exit"
     * on agree and the disagree label otherwise.
     */
    public static void showRegisterProtocolDialog(Context context, PrivacyStepCallback privacyStepCallback) {
        boolean isSystemNightMode = ThemeUtil.isSystemNightMode(context);
        // The width of -1 is passed as is, together with a height of 350 dp.
        DialogSize dialogSize = new DialogSize(-1, ViewUtils.dp2px(context, 350.0f));
        String readAssetText = FileUtils.readAssetText(context, isSystemNightMode ? "registerProtocol_cn_rTW" : "registerProtocol_cn");
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_scroll_webview, null, false);
        View scrollView = rootView.findViewById(R.id.scrollView);
        TextView titleView = rootView.findViewById(R.id.title_tv);
        TextView contentView = rootView.findViewById(R.id.content_tv);
        titleView.setText(R.string.text_welcome_to_privacy);
        contentView.setText(readAssetText);
        // The scroll area is fixed at full width and 250 dp high; the inflated layout must contain
        // the scrollView, title_tv and content_tv ids for the lookups above to succeed.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, ViewUtils.dp2px(context, 250.0f)));
        String disagreeText = ViewUtils.getString(context, R.string.text_i_disagree);
        String agreeText = ViewUtils.getString(context, R.string.text_i_agree);
        showCustomViewDialog(context, ViewUtils.getString(context, R.string.text_policy_hint), rootView, disagreeText, agreeText, false, dialogSize, (view, which, text) -> {
            if (privacyStepCallback != null) {
                privacyStepCallback.nextStep(which, text);
            }
        }).setCancelable(false);
    }

    /**
     * Shows a popup that is full width (-1) and wrap-content height (-2). It holds a SeekBar
     * starting at initialProgress and a button that closes the popup.
     */
    public static void showBrightnessPopup(Context context, View view, int initialProgress, ProgressCallback progressCallback) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_brightness, null);
        Button button = inflate.findViewById(R.id.brightness_button);
        SeekBar seekBar = inflate.findViewById(R.id.seek_bar);
        // Progress is set before the listener is attached, so the initial value is not reported to
        // progressCallback.
        seekBar.setProgress(initialProgress);
        PopupWindow popupWindow = new PopupWindow(inflate, -1, -2);
        popupWindow.setFocusable(true);
        // A transparent background, together with focusable and outside-touchable, lets taps
        // outside the popup and the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
                if (progressCallback != null) {
                    // This runs for user drags and programmatic changes alike, since fromUser is
                    // not checked.
                    progressCallback.onProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar2) {
            }
        });
        button.setOnClickListener(v -> popupWindow.dismiss());
        // The popup is anchored to the bottom of the window that holds
        // view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The dialog is shown before it is returned, so the caller receives a live instance.
     */
    public static UpdateDialog showUpdateDialog(Context context, String content, String version, boolean forceUpgrade) {
        UpdateDialog updateDialog = new UpdateDialog(context, content, version, forceUpgrade);
        // A forced update (forceUpgrade true) cannot be dismissed with back.
        updateDialog.setCancelable(!forceUpgrade);
        updateDialog.show();
        return updateDialog;
    }

    /**
     * Pass the previously returned dialog back in to reuse it; only a null argument creates a new
     * indeterminate dialog that back or an outside tap can cancel. A dialog already showing just
     * gets the new message; otherwise the message is set and the dialog is shown. The same
     * instance is returned either way.
     */
    public static ProgressDialog showProgressDialog(Context context, ProgressDialog progressDialog, String message) {
        if (progressDialog == null) {
            progressDialog = new CustomColorProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
        }
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        return progressDialog;
    }
}
