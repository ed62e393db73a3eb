/*
 * A bound Android service that gives in-process clients its own instance through LocalBinder. On a
 * named background thread it fetches the subscription permission config, but only when none is
 * stored locally. The destroyed flag is cleared on create and bind and set on unbind and destroy,
 * so a reply that arrives after the service is gone is dropped. Saving a reply is posted to the
 * main looper; the background thread only checks the store and starts the request.
 */
package com.cyvivio.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyvivio.app.main.user.bean.SubscribeConfigBean;
import com.cyvivio.app.main.user.model.UserPresenter;

import java.util.List;

import unnamed.DataListCallback;
import unnamed.PrintUtils;
import unnamed.UserSessionStore;

public class MainService extends Service {

    /**
     * Public and rebuilt on demand: onUnbind sets it to null and onBind creates a new one, so a
     * rebind after an unbind still returns a binder.
     */
    public LocalBinder binder = new LocalBinder();

    private ConfigReaderThread configThread;
    /**
     * Read on the callback thread and written by lifecycle methods; it is only checked before
     * posting the save.
     */
    private boolean destroyed = false;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new LocalBinder();
        }
        destroyed = false;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        destroyed = false;
    }

    /**
     * 加载常规的配置。
     * 1.加载权限配置信息
     */
    public void fetchSubscribeConfig(Context context) {
        // A stored, non-empty list means the config is already present, so no request is made; a
        // null or empty list triggers a request keyed by the current session code.
        List<SubscribeConfigBean.FunBean> list = UserSessionStore.loadFunConfig(context);
        if (list == null || list.size() == 0) {
            UserPresenter presenter = new UserPresenter();
            String session = UserSessionStore.getCurrentSessionCode();
            presenter.requestSubscriptionConfig(session, new DataListCallback<SubscribeConfigBean>() {
                @Override
                public void onUpdateDataList(List<SubscribeConfigBean> list, int code, String msg) {
                    // Replies that arrive after unbind or destroy are discarded here, before
                    // anything is posted.
                    if (destroyed) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            // Only the first bean is saved. A null or empty reply list throws
                            // here, and the catch logs it instead of letting it escape on the main
                            // looper.
                            UserSessionStore.saveSubscribeConfig(context, list.get(0));
                        } catch (Exception e) {
                            PrintUtils.errorLog.error("保存权限信息失败。", e);
                        }
                    });
                }

                // Errors and empty replies save nothing, so the next call finds no stored config
                // and requests again.
                @Override
                public void onUpdateError(int code, String msg) {

                }

                @Override
                public void onUpdateEmptyList(String msg) {

                }
            });
        }
    }

    public void startConfigThread() {
        // Each call builds a new thread and replaces the reference. The service itself serves as
        // the Context for the store lookup.
        configThread = new ConfigReaderThread("ReadSettingThread", this);
        configThread.start();
    }

    public void stopConfigThread() {
        // startConfigThread must have run first, otherwise configThread is null here.
        configThread.stopRequested = true;
        configThread = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        destroyed = true;
        if (binder != null) {
            binder = null;
        }
        return super.onUnbind(intent);
    }

    private class ConfigReaderThread extends Thread {
        private final MainService service;
        private boolean stopRequested;

        ConfigReaderThread(String threadName, MainService service) {
            super(threadName);
            this.service = service;
        }

        public void run() {
            // Runs the store check and, when needed, the request on this thread, then logs the
            // thread name; the reply callback can arrive after this thread ends.
            fetchSubscribeConfig(service);
            PrintUtils.debugLog.infoTagged(this.getName(), "读取常规配置线程");
        }

    }

    /**
     * Lets an in-process client reach this service object directly after binding.
     */
    class LocalBinder extends Binder {
        MainService getService() {
            return MainService.this;
        }
    }

}
