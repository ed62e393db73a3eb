/*
 * Builds an AppCompat AlertDialog from the loading layout with an optional message and a
 * cancelable flag. A message shows its text view and makes the dialog wider, while no message
 * hides it. The static helpers show a non-cancelable instance with a given message or with the
 * standard loading text.
 */
package com.cyvivio.app.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class LoadingDialog {

    public static class Builder {
        final Context context;
        private boolean cancelable;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.dialog_loading, null);
            TextView textView = inflate.findViewById(R.id.message_tv);
            // The side margin in dp is 120 without a message and 60 with one, so at 1080 px and
            // density 3 the width is 360 px or 720 px.
            int sideMarginDp = 120;
            if (!TextUtils.isEmpty(this.message)) {
                textView.setText(this.message);
                textView.setVisibility(View.VISIBLE);
                sideMarginDp = 60;
            } else {
                // A null or empty message hides the text view entirely, so it takes no space.
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setView(inflate);
            builder.setCancelable(this.cancelable);
            AlertDialog dialog = builder.create();
            // The width is applied to the created window before show.
            DialogUtils.setDialogWidth(this.context, dialog.getWindow(), sideMarginDp);
            dialog.getWindow().getDecorView().setBackgroundColor(this.context.getResources().getColor(17170445));
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call builds and shows a fresh dialog.
         */
        public AlertDialog show() {
            AlertDialog create = create();
            create.show();
            return create;
        }
    }

    /**
     * Shows the dialog at once and returns it while it is showing; back cannot cancel it.
     */
    public static AlertDialog createWithMessage(Context context, String message) {
        Builder builder = new Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);
        return builder.show();
    }

    public static AlertDialog createLoading(Context context) {
        return createWithMessage(context, context.getResources().getString(R.string.text_loading));
    }
}
