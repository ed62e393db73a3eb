/*
 * Shows the update prompt: release notes in a scroll view capped at 180dp, a title built from the
 * version, a close button hidden for forced upgrades, and a confirm button. The click handlers
 * read the listener fields at click time, so listeners may be set after the dialog is shown. Close
 * runs the cancel listener and then dismisses; confirm only runs its listener and leaves dismissal
 * to it.
 */
package com.cyvivio.app.main.launcher.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import dz.app.quote.R;

import unnamed.ViewUtils;
import unnamed.PrintUtils;

public class UpdateDialog extends AlertDialog {

    private final String content;
    private final boolean forceUpgrade;
    private final String version;

    private Button confirmButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private ImageView closeButton;

    public UpdateDialog(Context context, String content, String version, boolean forceUpgrade) {
        super(context);

        this.content = content;
        this.version = version;
        this.forceUpgrade = forceUpgrade;
    }

    /**
     * Only text 180dp or taller pins the scroll view to 180dp; shorter text keeps its natural
     * height.
     */
    private void limitContentHeight(TextView text, ScrollView scrollView) {
        float textHeight = text.getMeasuredHeight();
        float maxHeight = ViewUtils.dpToPx(getContext(), 180f);
        if (textHeight >= maxHeight) {
            ViewUtils.setHeight(
                    scrollView,
                    (int) maxHeight
            );
        }
        PrintUtils.debugLog.debug("UpdateDialog", "textHeight=" + textHeight + ", maxHeight=" + maxHeight);
    }

    private void onCancelClicked(View v) {
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        dismiss();
    }

    /**
     * Does not dismiss; UpgradeHelper dismisses the dialog in its confirm handler.
     */
    private void onConfirmClicked(View v) {
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(
                view -> onCancelClicked(view)
        );
        confirmButton.setOnClickListener(
                view -> onConfirmClicked(view)
        );
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        // 查找各个View
        TextView contentTv = findViewById(R.id.content);
        TextView titleTv = findViewById(R.id.tv_title);
        ScrollView sv = findViewById(R.id.sv);
        confirmButton = findViewById(R.id.tv_common_confirm);
        closeButton = findViewById(R.id.iv_close);

        // 填充内容信息，设置自定义View的大小
        contentTv.setText(content);

        String t = ViewUtils.getString(getContext(), R.string.version);
        // An empty version leaves just the localized title.
        titleTv.setText(TextUtils.isEmpty(version) ? t : t + " " + version);
        // Posted so it runs after layout, when getMeasuredHeight holds a real value.
        sv.post(() -> limitContentHeight(contentTv, sv));
        // For a forced upgrade there is no close button, so confirm is the only way forward.
        closeButton.setVisibility(forceUpgrade ? View.GONE : View.VISIBLE);
        bindClickListeners();

        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
