/*
 * Shows a push message as a banner near the top of the screen and opens the message's target when
 * tapped. launchTips packs the push info, a notification id and an extra object into the intent.
 * onReadIntent unpacks them, and refreshViews shows the title, body and current time, again for
 * each new intent. A tap sends types 200 and 2001 to 2003 to the stock detail screen and every
 * other type to a PDF or web page, then cancels the matching notification and finishes. The banner
 * also finishes itself when its layout reports the end of its animation.
 */
package com.cyvivio.app.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivio.app.main.market.activity.StockDetailActivity;
import com.cyvivio.app.main.service.GetuiIntentService;
import com.cyvivio.app.main.service.entity.GetuiPushInfo;
import com.cyvivio.app.main.web.DJWebActivity;
import com.cyvivio.app.main.web.activity.PdfActivity;
import com.cyvivio.app.widget.TipsRelativeLayout;
import com.xiaomi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import unnamed.DateTimeUtils;
import unnamed.AppLogger;
import unnamed.UserSessionStore;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

public class TipsActivity extends BaseActivity
        implements View.OnClickListener, TipsRelativeLayout.AnimationEndListener {
    private String title;
    private String subtitle;
    private TextView titleView;
    private TextView subtitleView;
    private TextView timeView;
    private int msgType;
    /**
     * The id passed to NotificationManager.cancel on click; -1 skips the cancel. A missing extra
     * reads as 0, and id 0 is still cancelled.
     */
    private int notifyWhat;
    /**
     * For the stock-detail types onClick casts this to an ArrayList.
     */
    private Serializable notifyObject;
    private GetuiPushInfo pushInfo;

    private boolean shouldSkipClick(GetuiPushInfo pushInfo) {
        pushInfo.getInfoType();
        return false;
    }

    private void refreshViews() {
        this.titleView.setText(this.title);
        this.subtitleView.setText(this.subtitle);
        // Shows the time the banner was filled in, not a time carried by the push, formatted by
        // DateTimeUtils.minuteDayFormat.
        this.timeView.setText(DateTimeUtils.minuteDayFormat.format(new Date(System.currentTimeMillis())));
    }

    protected static void launchTips(
            Context context,
            int what,
            GetuiPushInfo pushInfo,
            Serializable object,
            Class targetActivity
    ) {
        Bundle bundle = new Bundle();
        // pushInfo must be non-null. Its type, title and content go in as separate extras
        // alongside the whole parcel, which onClick later reads for the URLs.
        bundle.putInt("msg_type", pushInfo.getInfoType());
        bundle.putInt("notify.what", what);
        bundle.putSerializable("notify.object", object);
        bundle.putParcelable("notify.object2", pushInfo);
        bundle.putString("notify.title", pushInfo.getInfoTitle());
        bundle.putString("notify.subtitle", pushInfo.getInfoContent());

        Intent intent = new Intent(context, targetActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void start(Context context, int what, GetuiPushInfo pushInfo, Serializable object) {
        launchTips(context, what, pushInfo, object, TipsActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.push_tips_layout;
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initViews() {
        TipsRelativeLayout tipsLayout = this.findViewById(R.id.tips_ll);
        titleView = findViewById(R.id.title);
        subtitleView= findViewById(R.id.subtitle);
        timeView = findViewById(R.id.time);
        ImageView iconView = findViewById(R.id.icon);
        iconView.setImageResource(R.drawable.ic_launcher);
        // Shows whatever onReadIntent stored; without extras the title and subtitle are null and
        // their views show empty text.
        refreshViews();
        iconView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
        tipsLayout.setAnimationEnabled(false);
        tipsLayout.setOnClickListener(this);
        tipsLayout.setTitleHeight(ViewUtils.dpToPx(this, 25.0F));
        // This activity is registered as the layout's end listener, and onAnimationEnd finishes
        // it.
        tipsLayout.setAnimationEnd(this);
        tipsLayout.setShowTime(3000);
        tipsLayout.show();

        // Touches on the title and body go to the layout's interceptTouch; when that returns true
        // the touch is consumed there, and the click listener may not fire.
        View.OnTouchListener touchListener = (v, event) -> tipsLayout.interceptTouch(event);
        titleView.setOnTouchListener(touchListener);
        subtitleView.setOnTouchListener(touchListener);
    }

    @Override
    protected void onReadIntent(Bundle extras) {
        // Without extras the previous field values stay, which matters when onNewIntent calls this
        // method.
        if (extras != null) {
            this.msgType = extras.getInt("msg_type");
            this.notifyWhat = extras.getInt("notify.what");
            this.title = extras.getString("notify.title");
            this.subtitle = extras.getString("notify.subtitle");
            this.notifyObject = extras.getSerializable("notify.object");
            this.pushInfo = extras.getParcelable("notify.object2");
        }

    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    public void onAnimationEnd() {
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window mWindow = this.getWindow();
        View mView = mWindow.getDecorView();
        // The decor view carries window LayoutParams once attached, so they are updated here: the
        // banner is placed 25 dp from the top, at full width and with wrap-content height.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = ViewUtils2.dpToPx(25);
        layoutParams.width = -1;
        layoutParams.height = -2;
        this.getWindowManager().updateViewLayout(mView, layoutParams);
        if (this.getWindow() != null) {
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.getWindow().getDecorView().setBackgroundColor(0);
            this.getWindow().setFlags(32, 32);
        }

    }

    @Override
    public void onClick(View v) {
        String url;
        // Types 200, 2001, 2002 and 2003 open stock detail; every other type opens a URL.
        if (msgType != 200
                && msgType != 2001
                && msgType != 2003
                && msgType != 2002) {
            // shouldSuppress chooses the app URL over the general URL. If the chosen URL is empty,
            // the general URL is used; if that is empty too, the H5 server's message-center page
            // is used. Example: an empty app URL with a non-empty general URL opens the general
            // URL.
            if (GetuiIntentService.shouldSuppress(pushInfo.getInfoType())) {
                url = pushInfo.getInfoURLApp();
            } else {
                url = pushInfo.getInfoURL();
            }

            if (TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(pushInfo.getInfoURL())) {
                    String h5Api = UserSessionStore.getH5Server(this);
                    url = h5Api + "/message-center.html";
                } else {
                    url = pushInfo.getInfoURL();
                }
            }

            if (!this.shouldSkipClick(pushInfo)) {
                // A PDF URL opens in PdfActivity, titled with the push title or a fixed fallback
                // when that is empty; any other URL opens in the web activity under the news
                // title.
                if (PdfActivity.Companion.isPdfUrl(url)) {
                    PdfActivity.Companion.launch(
                            this,
                            url,
                            TextUtils.isEmpty(pushInfo.getInfoTitle()) ? "示例早参" : pushInfo.getInfoTitle(),
                            0
                    );
                } else {
                    DJWebActivity.Companion.startWithTitle(this, url, this.getString(R.string.title_news));
                }
            }
        } else {
            try {
                // A notifyObject that is not a list throws here. The exception is logged, and the
                // click still cancels the notification and finishes.
                ArrayList code = (ArrayList) this.notifyObject;
                StockDetailActivity.start(this, new Bundle(), code, 0, "Notification");
            } catch (Exception e) {
                AppLogger.errorLog.error("Tips", "预警消息跳转个股详情异常。", e);
            }
        }

        NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // -1 marks that there is no notification to cancel.
        if (nm != null && notifyWhat != -1) {
            nm.cancel(notifyWhat);
        }

        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly without passing
        // the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new push reuses this banner: the fields are re-read and the views refreshed, but
            // tipsLayout.show is not called again here.
            this.onReadIntent(intent.getExtras());
            this.refreshViews();
        }

    }

    @Override
    protected int[] getEnterAnimations() {
        // Each of these methods returns a two-element array of animation resources for
        // BaseActivity to apply when the banner opens and closes.
        return new int[]{R.anim.anim_stay, R.anim.tips_behind_exit};
    }

    @Override
    protected int[] getFinishAnimations() {
        return new int[]{R.anim.tips_behind_enter, R.anim.anim_stay};
    }
}
