/*
 * Form for sending a test push through RetryRequester. loadData refills the five text fields from
 * the "PUSH_CACHE" preferences. sendPush reads those fields plus the spinner's type, starts the
 * request chain and writes the fields back, so the next visit shows the same values.
 * showPushResult turns the callback code into a toast. The fields are looked up in
 * onContentInflated, which has to run before loadData and sendPush.
 */
package com.cyvivio.app.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppBaseActivity;
import com.cyvivio.app.base.BaseActivity;

import unnamed.NumberUtils;
import unnamed.RetryRequester;

public class TestPushManagerActivity extends AppBaseActivity {

    public static void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "推送模拟");
        BaseActivity.start(context, false, bundle, TestPushManagerActivity.class);
    }

    private EditText idEdit;
    private EditText titleEdit;
    private EditText urlEdit;
    private EditText contentEdit;
    private EditText exdataEdit;
    private Spinner typeSpinner;

    @Override
    protected int getContentLayoutId() {
        return R.layout.user_activity_push_manager;
    }

    @Override
    protected void onContentInflated(View contentView) {
        idEdit = contentView.findViewById(R.id.id_push_id);
        titleEdit = contentView.findViewById(R.id.id_push_title);
        urlEdit = contentView.findViewById(R.id.id_push_url);
        contentEdit = contentView.findViewById(R.id.id_push_content);
        exdataEdit = contentView.findViewById(R.id.id_push_exdata);
        typeSpinner = contentView.findViewById(R.id.id_push_type);

        Button sendButton = contentView.findViewById(R.id.id_push_send);
        sendButton.setOnClickListener(v -> onSendClick(v));

    }

    @Override
    protected void loadData() {
        // Missing keys default to empty strings, so a first visit shows a blank form.
        SharedPreferences preferences = getSharedPreferences("PUSH_CACHE", Context.MODE_PRIVATE);
        idEdit.setText(preferences.getString("ids", ""));
        titleEdit.setText(preferences.getString("title", ""));
        urlEdit.setText(preferences.getString("url", ""));
        contentEdit.setText(preferences.getString("content", ""));
        exdataEdit.setText(preferences.getString("exdata", ""));
    }

    private void onSendClick(View view) {
        sendPush();
    }

    /**
     * Only code 0 counts as success; every other code shows the failure message, and result is not
     * displayed. runOnUiThread puts the toast on the main thread, whichever thread the callback
     * arrives on.
     */
    private void showPushResult(int code, String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message;
                if (code == 0) {
                    message = "推送成功";
                } else {
                    message = "推送失败";
                }
                toast(message);
            }
        });
    }

    private void saveCache() {
        String ids = idEdit.getText().toString();
        String title = titleEdit.getText().toString();
        String url = urlEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String exdata = exdataEdit.getText().toString();
        SharedPreferences preferences = getSharedPreferences("PUSH_CACHE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ids", ids);
        editor.putString("title", title);
        editor.putString("url", url);
        editor.putString("content", content);
        editor.putString("exdata", exdata);
        // apply queues the write in the background, so the values are in memory at once but may
        // reach disk later.
        editor.apply();
    }

    private void sendPush() {
        String ids = idEdit.getText().toString();
        String title = titleEdit.getText().toString();
        String url = urlEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String exdata = exdataEdit.getText().toString();
        Object selTypeItem = typeSpinner.getSelectedItem();
        String typeStr = (String) selTypeItem;
        // The ids text is wrapped in brackets exactly as typed, for example "12,34" becomes
        // "[12,34]", without any validation.
        ids = "[" + ids + "]";
        // Spinner entries have to be non-null strings with a space after the numeric type, for
        // example "3 abc" yields "3" for NumberUtils.parseInt. For an entry without a space,
        // indexOf returns -1 and substring throws.
        typeStr = typeStr.substring(0, typeStr.indexOf(" "));
        RetryRequester retryRequester = new RetryRequester();
        retryRequester.startChain(NumberUtils.parseInt(typeStr), ids, url, title, content, exdata, (code, result) -> showPushResult(code, result));
        // The fields are cached right after the request chain starts, whatever its eventual
        // outcome.
        saveCache();
    }

}
