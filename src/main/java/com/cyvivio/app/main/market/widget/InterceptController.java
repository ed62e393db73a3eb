/*
 * Keeps a volatile flag that tells a gesture owner whether to intercept swipes, flipped by
 * broadcast actions chosen from the type given at construction. The constructor registers
 * onBroadcastReceived for one Allow/Disallow action pair. Each matching broadcast sets the flag,
 * and callers poll isNeedIntercept. unregister must be called to drop the registration. The flag
 * starts true, so interception stays on until a Disallow broadcast arrives or setNeedIntercept
 * changes it.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.content.Intent;

import unnamed.PrintUtils;
import unnamed.ReceiverRegistration;

/**
 * 是否需要拦截手势的配置，通过广播切换
 */
public class InterceptController {

    private ReceiverRegistration broadcastReceiver;
    /**
     * 0 selects the ViewPager actions, 1 ScrollView and 2 SwipeRefresh; the same value picks both
     * the registered actions and the branch in onBroadcastReceived.
     */
    private int type;

    /**
     * 是否需要拦截滑动事件
     */
    private volatile boolean needIntercept = true;

    public InterceptController(Context context, int type) {
        this.type = type;

       broadcastReceiver = ReceiverRegistration.register(context, this::onBroadcastReceived, getInterceptActions(type));
    }

    /**
     * Any type other than 0, 1 or 2 falls back to the ViewPager pair, the same as type 0.
     */
    private String[] getInterceptActions(int type){
        if(0==type){
            return new String[]{"Allow ViewPager Intercept", "Disallow ViewPager Intercept"};
        } else if(1==type){
            return new String[]{"Allow ScrollView Intercept", "Disallow ScrollView Intercept"};
        } else if(2==type){
            return new String[]{"Allow SwipeRefresh Intercept", "Disallow SwipeRefresh Intercept"};
        }
         return new String[]{"Allow ViewPager Intercept", "Disallow ViewPager Intercept"};
    }

    /**
     * 接收到广播
     */
    private void onBroadcastReceived(Context context, Intent intent) {
       // Within a matched type, only that type's pair changes the flag; any other action leaves it
       // as it was, but the current value is still logged.
       if(0==type) {
           if ("Disallow ViewPager Intercept".equals(intent.getAction())) {
               needIntercept = false;
           } else if ("Allow ViewPager Intercept".equals(intent.getAction())) {
               needIntercept = true;
           }
           PrintUtils.debugLog.d("SQC-VIEW_PAGER", "接收到广播，needIntercept:" + needIntercept);
       }else if(1==type){
           if ("Disallow ScrollView Intercept".equals(intent.getAction())) {
               needIntercept = false;
           } else if ("Allow ScrollView Intercept".equals(intent.getAction())) {
               needIntercept = true;
           }
           PrintUtils.debugLog.d("SQC-SCROLL_VIEW", "接收到广播，needIntercept:" + needIntercept);
       }else if(2==type){
           if ("Disallow SwipeRefresh Intercept".equals(intent.getAction())) {
               needIntercept = false;
           } else if ("Allow SwipeRefresh Intercept".equals(intent.getAction())) {
               needIntercept = true;
           }
           PrintUtils.debugLog.d("SQC-SWIPE_REFRESH", "接收到广播，needIntercept:" + needIntercept);
       }
    }

    /**
     * @return 是否需要拦截
     */
    public boolean isNeedIntercept() {
        return needIntercept;
    }

    /**
     * volatile makes a write here or from the receiver visible to whichever thread next calls
     * isNeedIntercept.
     */
    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    /**
     * 反注册
     */
    public void unregister(){
        // After this the flag changes only through setNeedIntercept.
        broadcastReceiver.unregister();
    }
}
