/*
 * Shows push messages over the lock screen as a list of tip rows, and a double tap asks to unlock
 * and then closes it. start packs the message type, title and body into an intent that opens this
 * activity in a new task. bindListeners clears the list and adds the tip from the launching
 * intent, and onNewIntent appends one more row for each intent it receives. The window is flagged
 * to show over the keyguard, wake the screen and stay on, with the wallpaper as its background.
 * Taps on the list, header, scroll area and guide text all feed the double-tap check, while the
 * close button simply finishes.
 */
package com.cyvivio.app.base;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivio.app.main.service.GetuiIntentService;
import com.xiaomi.R;

import unnamed.ViewUtils;

public class LockScreenTipsActivity extends BaseActivity {

    private LinearLayout tipsContainer;
    /**
     * 0 means no first tap is pending; otherwise it holds the time of the first tap in
     * milliseconds.
     */
    private long lastTapTime = 0L;

    private void addTipFromBundle(Bundle bundle) {
        // A launch without extras adds no row.
        if (bundle == null) return;

        String titleText = bundle.getString("title");
        String subtitleText = bundle.getString("subtitle");
        // A missing msg_type reads as 0 and missing strings as null; a null title is printed as
        // the text "null" after the label.
        LinearLayout itemView = buildTipView(bundle.getInt("msg_type"), titleText, subtitleText);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row takes the full width and the
        // height of its content.
        tipsContainer.addView(itemView, new LinearLayout.LayoutParams(-1, -2));
    }

    private LinearLayout buildTipView(int typeCode, String title, String content) {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);

        int verticalPadding = ViewUtils.dpToPx(this, 8.0F);
        // The inner padding is half the outer padding: 16 px gives 8 px top and bottom. The body's
        // left padding is doubled to 32 px, so it sits indented under the title.
        int innerPadding = verticalPadding / 2;

        TextView titleView = new TextView(this);
        titleView.setText("● " + getTypeLabel(typeCode) + " " + title);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(15);
        // The title is kept to one line and the body to at most two, so each row keeps a bounded
        // height.
        titleView.setLines(1);
        titleView.setPadding(verticalPadding, innerPadding, verticalPadding, innerPadding);
        container.addView(titleView, new LinearLayout.LayoutParams(-1, -2));

        TextView contentView = new TextView(this);
        contentView.setText(content);
        contentView.setTextColor(Color.GRAY);
        contentView.setTextSize(15);
        contentView.setMaxLines(2);
        contentView.setPadding(verticalPadding * 2, innerPadding, verticalPadding, innerPadding);
        container.addView(contentView, new LinearLayout.LayoutParams(-1, -2));
        return container;
    }

    /**
     * The first tap only records the time. A second tap within 500 ms asks to dismiss the keyguard
     * and finishes; either way the state then resets. Example: taps at 1000 ms and 1400 ms close
     * the screen. Taps at 1000 ms and 1600 ms only reset the state, and the next tap counts as a
     * new first tap.
     */
    private void handleDoubleTap() {
        if (lastTapTime == 0L) {
            lastTapTime = System.currentTimeMillis();
            return;
        }

        // 双击间隔不超过500ms，认为是有效双击
        if (System.currentTimeMillis() - lastTapTime <= 500L) {
            dismissKeyguard();
            onTipsCleared();
            finish();
        }

        lastTapTime = 0L;
    }

    private void onTipsCleared() {
    }

    private String getTypeLabel(int typeCode) {
        return GetuiIntentService.getStatusText(this, typeCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lockscreen_tips;
    }

    private void bindHeader(ImageView logoView, TextView titleView) {
        titleView.setText(R.string.app_name);
        logoView.setImageResource(R.drawable.ic_launcher);
    }

    private void dismissKeyguard() {
        try {
            KeyguardManager manager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
            // requestDismissKeyguard needs API level 26 and ViewUtils.isAtLeastO gates the call,
            // so on older systems no unlock is requested here.
            if (manager != null && ViewUtils.isAtLeastO()) {
                // 请求解锁（弹密码或 bio 认证）
                manager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These keys must match the ones read in addTipFromBundle. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an activity, such as a service, start this screen.
     */
    public static void start(Context context, int msgType, String title, String content) {
        Bundle extras = new Bundle();
        extras.putInt("msg_type", msgType);
        extras.putString("title", title);
        extras.putString("subtitle", content);

        Intent intent = new Intent(context, LockScreenTipsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ((ImageView) findViewById(R.id.btn_close_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenTipsActivity.this.finish();
            }
        });

        ImageView logoView = findViewById(R.id.iv_logo_icon);
        TextView titleView = findViewById(R.id.tv_title_info);
        bindHeader(logoView, titleView);

        // root_layout holds the tip rows. This lookup must run before bindListeners, which clears
        // the container and would otherwise meet a null field.
        tipsContainer = findViewById(R.id.root_layout);
        tipsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenTipsActivity.this.handleDoubleTap();
            }
        });

        findViewById(R.id.tv_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenTipsActivity.this.handleDoubleTap();
            }
        });

        findViewById(R.id.nsv_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenTipsActivity.this.handleDoubleTap();
            }
        });

        findViewById(R.id.tv_guide_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenTipsActivity.this.handleDoubleTap();
            }
        });
    }

    @Override
    protected void applyThemeConfig() {
        super.applyThemeConfig();
        // SHOW_WHEN_LOCKED and TURN_SCREEN_ON let the tips appear over the keyguard and wake the
        // display, and KEEP_SCREEN_ON holds the display on while the tips are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WallpaperManager wm = WallpaperManager.getInstance(this);
        // The device wallpaper becomes the window background, so the tips appear over it.
        Drawable wallpaperDrawable = wm.getDrawable();
        getWindow().setBackgroundDrawable(wallpaperDrawable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            addTipFromBundle(intent.getExtras());
        }
    }

    @Override
    protected void bindListeners() {
        // Removes every row before adding the launching intent's tip, so the list starts with
        // exactly that one.
        tipsContainer.removeAllViews();
        addTipFromBundle(getIntent().getExtras());
    }
}
