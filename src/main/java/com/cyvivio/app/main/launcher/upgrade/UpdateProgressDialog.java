/*
 * Shows the download's progress bar and a cancel button. onCreate inflates the layout, finds both
 * views and wires the button to whichever listener is set when it is clicked. ApkDownloader sets
 * that listener before showing the dialog, then feeds percentages through updateProgress.
 */
package com.cyvivio.app.main.launcher.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import dz.app.quote.R;

/**
 * 软件更新进度弹窗
 */
public class UpdateProgressDialog extends AlertDialog {

    private ProgressBar progressBar;
    private Button cancelButton;
    private View.OnClickListener cancelListener;

    public UpdateProgressDialog(Context context) {
        super(context);
    }

    /**
     * Reading the field inside onClick lets setCancelListener run before or after onCreate.
     */
    private void bindCancelButton() {
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                }
        );
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * progressBar is assigned only in onCreate, so this must follow show(); ApkDownloader passes
     * values from 0 to 100.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_progress);
        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        progressBar = findViewById(R.id.progress_bar);
        cancelButton = findViewById(R.id.cancelBtn);
        bindCancelButton();
    }
}
