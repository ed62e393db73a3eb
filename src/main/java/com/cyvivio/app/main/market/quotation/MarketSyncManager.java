package com.cyvivio.app.main.market.quotation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.cyvivio.app.R;
import com.cyvivio.app.main.market.quotation.entity.CallAuction;
import com.cyvivio.app.main.market.quotation.entity.HeartBeat;
import com.cyvivio.app.main.market.quotation.entity.ITradeTime;
import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime;
import com.cyvivio.app.main.user.activity.DialogActivity;
import com.cyvivio.app.main.user.model.UserPresenter;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.valvarex.toolkit.common.IntPairTag;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import unnamed.BroadcastManager;
import unnamed.DataCallback;
import unnamed.DateTimeUtils;
import unnamed.PrintUtils;
import unnamed.ThreadUtils;
import unnamed.UserSessionStore;
import unnamed.ViewUtils2;

/**
 * 同步交易时间
 */
public class MarketSyncManager {

    /**
     * Bound to the main looper, so both tasks run on the main thread. Their network calls are
     * handed to ThreadUtils.
     */
    private final Handler handler;

    private final QuoteRequestApi marketDataClient;

    /**
     * Refreshes market info for the fixed subscribe code list every 10 minutes and reschedules
     * itself. start() posts the first run 600000 ms later, which is the same 10 minutes.
     */
    private final Runnable marketRefreshTask = new Runnable() {
        @Override
        public void run() {
            final int[] codes = MarketCache.getSubscribeCodes();
            UserSessionStore.loadMarketConfig(ViewUtils2.getApp());
            ThreadUtils.execute(() -> {
                queryMarkets(codes);
            });
            handler.postDelayed(this, 10 * 60 * 1000);
            PrintUtils.debugLog.d("CleanTimer", "更新所有市场信息。");
        }

        private void queryMarkets(int[] codes) {
            marketDataClient.queryMarketInfosById(codes, new DataCallback<MarketInfo>() {
            });
        }
    };
    /**
     * Polls market state every 15 s. Each run also restarts the session timer, whose first check
     * is 10 s after a restart. So with a 15 s cycle, about one session check happens per cycle.
     */
    private final Runnable retrySyncTask = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.execute(() -> {
                runSync();
            });
            // This runs inside the same lock as start and stopTasks, so syncIdle matches whether
            // this task is queued.
            synchronized ("CleanTimer") {
                syncIdle = false;
                handler.postDelayed(this, 15 * 1000);
            }
            // Starting from Integer.MAX_VALUE, at one run per 15 s, reaching 0 would take about
            // 1,000 years. Once it reaches 0, syncMarketState stops issuing requests.
            remainingRetries--;
            sessionChecker.startSessionCheck();
        }

        private void runSync() {
            syncMarketState();
        }
    };
    private final SessionChecker sessionChecker;

    private int marketId;
    private int tradeTimeId;
    private int remainingRetries = Integer.MAX_VALUE;
    /**
     * Written by dispatchMarketState. It is true only on the current trade day with server time at
     * or before the call auction start; otherwise it is false.
     */
    public boolean preCallAuction = false;
    private String serverTime;

    /**
     * True means retrySyncTask is not scheduled, so start() may post it.
     */
    private boolean syncIdle = true;
    private static volatile MarketSyncManager instance;

    /**
     * The session check starts here, so it runs even if start() is never called.
     */
    private MarketSyncManager() {
        handler = new Handler(Looper.getMainLooper());
        this.marketDataClient = new QuoteRequestApi();
        this.marketId = 0;
        this.serverTime = DateTimeUtils.formatFullDateTimeNow();
        this.sessionChecker = new SessionChecker();
        sessionChecker.startSessionCheck();
    }

    public static void clearInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * Double-checked locking; instance is volatile so the fully built object is what other threads
     * see.
     */
    public static MarketSyncManager getInstance() {
        if (instance == null) {
            synchronized (MarketSyncManager.class) {
                if (instance == null) {
                    instance = new MarketSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to device time if a response carried an empty server time.
     */
    public String getServerTime() {
        return !TextUtils.isEmpty(serverTime) ? serverTime : DateTimeUtils.formatFullDateTimeNow();
    }

    /**
     * Also clears the singleton, so the next getInstance builds a fresh manager with new timers.
     */
    public void release() {
        stopTasks();
        sessionChecker.stopTimer();
        instance = null;
    }

    /**
     * These are read on every sync run, so a change takes effect on the next 15 s poll. A
     * tradeTimeId of 0 or less skips the trade time query.
     */
    public void setMarketIds(int marketId, int tradeTimeId) {
        this.marketId = marketId;
        this.tradeTimeId = tradeTimeId;
    }

    /**
     * Calling this again does not post a second poll, but it does push the 10-minute refresh back
     * by a full period.
     */
    public void start() {
        synchronized ("CleanTimer") {
            if (syncIdle) {
                handler.post(retrySyncTask);
            }
            syncIdle = false;
        }
        handler.removeCallbacks(marketRefreshTask);
        handler.postDelayed(marketRefreshTask, 600000L);
    }

    private void stopTasks() {
        synchronized ("CleanTimer") {
            syncIdle = true;
            handler.removeCallbacks(retrySyncTask);
        }
        handler.removeCallbacks(marketRefreshTask);
    }

    /**
     * 同步市场时间状态，包括清盘时间范围内、集合竞价期间、交易期间等。
     */
    private void syncMarketState() {
        try {
            if (remainingRetries > 0) {
                MarketInfo marketInfo = MarketCache.getMarketInfo(marketId);
                QuoteRequestApi client = marketDataClient;
                // Trade times are requested only when the id is positive and not already in the
                // in-memory cache.
                if (tradeTimeId > 0 && MarketCache.getTradeTime(tradeTimeId) == null) {
                    client.queryOCTime(tradeTimeId, new DataCallback<SymbolOCTime>() {
                    });
                }

                // Missing info, or info read back from the persisted file, is re-queried in full.
                // Otherwise only a heartbeat is requested to get a fresh server time.
                if (marketInfo == null || marketInfo.isFromCacheFile()) {
                    client.queryMarketInfo(marketId, new DataCallback<MarketInfo>() {
                        @Override
                        public void onUpdateDataList(List<MarketInfo> dataList, int errorCode, String message) {
                            // Only the first returned element is used.
                            MarketInfo info = dataList.get(0);
                            serverTime = info.serverTime;
                            dispatchMarketState(info, info.serverTime);
                        }
                    });
                } else {
                    client.queryHeartBeat(new DataCallback<HeartBeat>() {
                        @Override
                        public void onUpdateDataList(List<HeartBeat> dataList, int errorCode, String msg) {
                            HeartBeat beat = dataList.get(0);
                            serverTime = beat.serverTime;
                            // Stored on the cached info because buildIntent reads
                            // marketInfo.serverTime for the broadcast extra.
                            marketInfo.serverTime = serverTime;

                            // Also advances the server time of every other cached market. Older
                            // times never overwrite newer ones.
                            MarketCache.updateServerTime(beat.serverTime);

                            dispatchMarketState(marketInfo, beat.serverTime);
                        }
                    });
                }
            }
        } catch (Exception e) {
            PrintUtils.debugLog.logException("CleanTimer", "执行同步失败", e);
        }
    }

    /**
     * The checks run in order: a different trade day gives OTHERS. The window from openTime up to
     * first open gives call auction, then between auction and open, then clear data. Otherwise the
     * opening window gives trend sync plus trade, continuous trade gives trade, and anything else
     * gives OTHERS.
     */
    private void dispatchMarketState(MarketInfo marketInfo, String serverTimeChar) {
        Context context = ViewUtils2.getApp();
        BroadcastManager broadcastManager = BroadcastManager.getInstance(context);
        String serverTimeText = formatServerTime(serverTimeChar, marketInfo.timeZone);
        // The server time is GMT; the checks below compare the market's own day and minutes.
        serverTimeChar = DateTimeUtils.formatWithPattern(DateTimeUtils.parseDateTimeWithOffset(serverTimeChar, marketInfo.timeZone * 3600000L), "yyyy-MM-dd HH:mm:ss");
        String marketInfoText = " 市场：[" + marketInfo.market + ", " + marketInfo.marketName + "]";
        if (isSameTradeDay(marketInfo, serverTimeChar)) {
            updatePreCallAuction(marketInfo, serverTimeChar);
            if (isInTradeHours(marketInfo, serverTimeChar)) {
                if (isInCallAuction(marketInfo, serverTimeChar)) {
                    PrintUtils.debugLog.d("CleanTimer", serverTimeText + " 清盘时间范围内：集合竞价期间；" + marketInfoText);
                    broadcastManager.sendBroadcast(buildIntent("dzkj.app.action.IN_CALL_AUCTION", marketInfo));
                } else if (isBetweenAuctionAndOpen(marketInfo, serverTimeChar)) {
                    PrintUtils.debugLog.d("CleanTimer", serverTimeText + " 清盘时间范围内：集合竞价之后，开盘之前；" + marketInfoText);
                    broadcastManager.sendBroadcast(buildIntent("dzkj.app.action.BETWEEN_CALL_AUCTION_AND_OPEN", marketInfo));
                } else {
                    PrintUtils.debugLog.d("CleanTimer", serverTimeText + " 清盘时间范围内；" + marketInfoText);
                    broadcastManager.sendBroadcast(buildIntent("dzkj.app.action.CLEAR_DATA", marketInfo));
                }
            } else {

                // This is checked before continuous trade, so the first minutes after first open
                // also send SYNC_TREND_DATA ahead of IN_TRADE_TIME.
                if (isOpeningAuctionWindow(marketInfo, serverTimeChar)) {
                    PrintUtils.debugLog.d("CleanTimer", serverTimeText + " 连续竞价时间且开盘前两分钟内；" + marketInfoText);
                    broadcastManager.sendBroadcast(buildIntent("dzkj.app.action.SYNC_TREND_DATA", marketInfo));
                    broadcastManager.sendBroadcast(buildIntent("dzkj.app.action.IN_TRADE_TIME", marketInfo));
                } else if (isInContinuousTrade(marketInfo, serverTimeChar)) {
                    PrintUtils.debugLog.d("CleanTimer", serverTimeText + " 连续竞价时间；" + marketInfoText);
                    broadcastManager.sendBroadcast(buildIntent("dzkj.app.action.IN_TRADE_TIME", marketInfo));
                } else {
                    PrintUtils.debugLog.d("CleanTimer", serverTimeText + " 非交易时间段内；" + marketInfoText);
                    broadcastManager.sendBroadcast(buildIntent("dzkj.app.action.OTHERS", marketInfo));
                }
            }
        } else {
            preCallAuction = false;
            PrintUtils.debugLog.d("CleanTimer", serverTimeText + " 不同的交易日；" + marketInfoText);
            broadcastManager.sendBroadcast(buildIntent("dzkj.app.action.OTHERS", marketInfo));
        }
    }

    /**
     * The serverTime extra comes from marketInfo, not from the string that was evaluated. Both
     * callers set the two to the same value first.
     */
    private Intent buildIntent(String action, MarketInfo marketInfo) {
        Intent intent = new Intent(action);
        Bundle data = new Bundle();
        data.putString("serverTime", marketInfo.serverTime);
        data.putSerializable("marketInfo", marketInfo);
        intent.putExtras(data);
        return intent;
    }

    // ===== 业务判断 =====

    private long parseServerTime(String serverTime) {
        return MarketUtils.parseMinutes(serverTime);
    }

    /**
     * The offset is whole hours; for example 8 gives 8 × 3600000 = 28800000 ms. A parse failure
     * yields "", which is only used in log text.
     */
    private String formatServerTime(String rawServerTime, int timeZoneHours) {
        long timeZoneMillis = timeZoneHours * 60 * 60 * 1000;
        try {
            long serverTime = DateTimeUtils.parseDateTimeWithOffset(rawServerTime, timeZoneMillis);
            Date serverDate = new Date(serverTime);
            return DateTimeUtils.timeFormat.format(serverDate);
        } catch (Exception e) {
            return "";
        }
    }

    private boolean isSameTradeDay(MarketInfo marketInfo, String serverTime) {
        String date = DateTimeUtils.stripTime(serverTime);
        String tradeDay = marketInfo.getCurrentTradeDay(serverTime);
        return (DateTimeUtils.parseDateTimeOrZero(date)) == (DateTimeUtils.parseDateTimeOrZero(tradeDay));
    }

    /**
     * A separately fetched trade time schedule takes precedence over the market's own hours.
     */
    private boolean isInContinuousTrade(MarketInfo marketInfo, String serverTime) {
        SymbolOCTime ocTime = MarketCache.loadTradeTime(ViewUtils2.getApp(), tradeTimeId);
        ITradeTime tradeTime = ocTime != null ? ocTime : marketInfo;
        return TrendHelper.getInstance().hasOCTime(tradeTime, parseServerTime(serverTime));
    }

    private boolean isInCallAuction(MarketInfo marketInfo, String serverTime) {
        CallAuction callAuction = marketInfo.callAuction;
        if (callAuction != null) {
            // begin and end are divided by 60 to compare with minutes; for example 33300 gives
            // 555. Both ends are inclusive.
            long callAuctionStart = callAuction.begin / 60L;
            long callAuctionEnd = callAuction.end / 60L;
            long minutes = parseServerTime(serverTime);
            if (minutes >= callAuctionStart && minutes <= callAuctionEnd) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否在集合竞价开始之前。
     */
    private void updatePreCallAuction(MarketInfo marketInfo, String serverTime) {
        CallAuction callAuction = marketInfo.callAuction;
        if (callAuction != null) {
            long callAuctionStart = callAuction.begin / 60L;
            // Being exactly at the start minute still counts as before the auction.
            preCallAuction = parseServerTime(serverTime) <= callAuctionStart;
        } else {
            preCallAuction = false;
        }
    }

    private boolean isBetweenAuctionAndOpen(MarketInfo marketInfo, String serverTime) {
        CallAuction callAuction = marketInfo.callAuction;
        if (callAuction != null) {
            long callAuctionEnd = callAuction.end / 60L;
            long openTime = marketInfo.getFirstOpen();
            long minutes = parseServerTime(serverTime);
            // Both bounds are strict, so the auction end minute belongs to call auction and the
            // open minute to neither branch.
            return minutes > callAuctionEnd && minutes < openTime;
        }
        return false;
    }

    private boolean isOpeningAuctionWindow(MarketInfo marketInfo, String serverTime) {
        long minutes = marketInfo.getFirstOpen();
        // The window is first open through first open + 2 inclusive; for example 570 covers 570,
        // 571 and 572.
        long pre = minutes + 2L;
        long currentTimeMinutes = parseServerTime(serverTime);
        SymbolOCTime ocTime = MarketCache.loadTradeTime(ViewUtils2.getApp(), tradeTimeId);
        if (ocTime != null) {
            // 夜盘时间按加一天（1440分钟）计算
            boolean isNightPlateTime = ocTime.inNightPlateTime(currentTimeMinutes);
            if (isNightPlateTime) {
                // In the night session, the first open is shifted by one day so it compares
                // against the same night-session minutes.
                minutes = ocTime.getFirstOpen() + 1440;
                pre = minutes + 2;
            }
        }
        return currentTimeMinutes >= minutes && currentTimeMinutes <= pre;
    }

    private boolean isInTradeHours(MarketInfo marketInfo, String serverTime) {
        // openTime is divided by 60, but getFirstOpen is used as is. The interval is half-open:
        // open is included, first open is excluded.
        long openTime = marketInfo.openTime / 60L;
        long currentTimeMinutes = parseServerTime(serverTime);
        long closeTime = marketInfo.getFirstOpen();
        SymbolOCTime ocTime = MarketCache.loadTradeTime(ViewUtils2.getApp(), tradeTimeId);
        if (ocTime != null) {
            // 夜盘时间按加一天（1440分钟）计算
            boolean isNightPlateTime = ocTime.inNightPlateTime(currentTimeMinutes);
            if (isNightPlateTime) {
                openTime = ocTime.open + 1440L;
                closeTime = 1440L + ocTime.getFirstOpen();
            }
        }
        return currentTimeMinutes >= openTime && currentTimeMinutes < closeTime;
    }

    /**
     * Ticks every 10 s on a Timer thread after a 10 s delay. canRefresh keeps a new session
     * refresh from starting until the previous one has called back.
     */
    private static class SessionChecker {
        private boolean canRefresh = true;
        private Timer timer;
        private int refreshCount;
        private final UserPresenter userPresenter = new UserPresenter();

        public void stopTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            PrintUtils.errorLog.log("检测踢线线程中断，检测停止!");
        }

        public void startSessionCheck() {
            // Cancelling first ensures at most one timer is running per checker.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean isLoggedIn = UserSessionStore.isLoggedIn(ViewUtils2.getApp());
                    if (isLoggedIn && canRefresh && !UserSessionStore.isLoggingOut()) {
                        canRefresh = false;
                        String sessionCode = UserSessionStore.getCurrentSessionCode();
                        userPresenter.requestRefreshingSessionCode(sessionCode, new DataCallback<JSONObject>() {
                            @Override
                            public void onUpdateDataList(List<JSONObject> list, int errorCode, String message) {
                                canRefresh = true;
                            }

                            @Override
                            public void onUpdateEmptyList(String message) {
                                canRefresh = true;
                            }

                            @Override
                            public void onUpdateError(int errorCode, String message) {
                                canRefresh = true;
                                // Both codes show a dialog. Server message text is preferred;
                                // otherwise a string resource chosen by the code is shown.
                                boolean isConflict = 1031 == errorCode;
                                boolean isExpired = 401 == errorCode;
                                if (isConflict || isExpired) {
                                    Context context = ViewUtils2.getApp();
                                    String tipsMsg = TextUtils.isEmpty(message)
                                            ? context.getResources().getString(isConflict ? R.string.login_elsewhere : R.string.retry_login)
                                            : message;
                                    DialogActivity.start(context, tipsMsg);
                                }
                                if (isConflict) {
                                    PrintUtils.errorLog.e("CheckOffline", "已踢线！不合法的sessionCode, 进程PID=" + Process.myPid());
                                } else if (isExpired) {
                                    PrintUtils.errorLog.e("CheckOffline", "sessionCode已失效！不合法的sessionCode, 进程PID=" + Process.myPid());
                                } else {
                                    PrintUtils.errorLog.i("CheckOffline", "刷新sessionCode回包异常，code=" + errorCode + ", msg=" + message);
                                }
                            }
                        });
                        // refreshCount starts at 0, so the event is posted on the first refresh
                        // and on every 12th after it. Restarting the timer does not reset the
                        // count.
                        if (refreshCount % 12 == 0) {
                            EventBus.getDefault().post(new IntPairTag(10));
                        }
                        refreshCount++;
                        PrintUtils.debugLog.d("CheckOffline", "检测账号踢线！进程PID=" + Process.myPid() + ", TID=" + Thread.currentThread().getId());
                    }
                }
            }, 10000, 10000);
        }
    }
}
