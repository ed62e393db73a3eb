/*
 * Receives callbacks that carry a JSON string and an output object, picks a handler through the
 * IndexCallbackHandlerFactory, and hands it the index name, output, JSON and k-line data.
 * FunCallBack routes by the JSON's func_name, while FunV and FunTV route by its integer fun_id.
 * The factory call is keyed by indexName, the id or name, marketId and code. These are
 * per-instance state, set through the constructor, the setters or the public fields. The native
 * methods are declared here and implemented outside Java.
 */
package com.fx.plusplus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;

public class FXInvoker {
    private static final String TAG = "FXInvoker";
    /**
     * Public and assigned directly; passed with marketId to every createCallbackHandler call.
     */
    public String code;
    private IndexCallbackHandlerFactory indexCallbackHandlerFactory;
    private String indexName;
    private KlineDataProvider klineDataProvider;
    public int marketId;
    public long natives = 0;

    public native void Refresh();

    public native String Channel(String indexName, String paramStr, String data );

    public native void DeleteNatives();

    public static native void Initlibrary();

    public static native String ApiVersion();

    public static native void Uninitlibrary();

    /**
     * A missing func_name throws NullPointerException, which leaves this method because only
     * JSONException is caught; malformed JSON is logged and dropped.
     */
    public void FunCallBack(String in, FXValue out) {
        AppLogger.Logger.e("FXInvoker","FXInvoker FunCallBack被调用了 ，"+in+",out:"+out+", this="+this+", thread="+Thread.currentThread().getName()
                +", thread_id="+Thread.currentThread().getId());

        try {
            JSONObject json = new JSONObject(in);
            // 获取回调注册到的方法信息
            if (!json.has("func_name")) {
                throw new NullPointerException("参数不合法，没有func_name参数");
            }

            String funcName = json.optString("func_name");

            handleIndexCallback(out, funcName, json);

        } catch (JSONException e) {
            AppLogger.errorLog.e("FXInvoker","FXInvoker FunCallBack异常："+e.getMessage());
        }
    }

    /**
     * 这个方法也只有在出错的情况下才执行
     */
    public void FunException(String out) {
        AppLogger.errorLog.e("FXInvoker", "FXInvoker 错误，this=" + this + ", exception=" + out);
    }

    /**
     * Catches every Exception, so a missing fun_id or a handler failure is only logged, and the
     * closing log line is always written.
     */
    public void FunTV(String in, List<FXTimeValue> out) {
        AppLogger.Logger.e("FXInvoker", "FXInvoker FunTV被调用了 ，" + in + ",out:" + out + ", this=" + this + ", thread=" + Thread.currentThread().getName()
                + ", thread_id=" + Thread.currentThread().getId());
        try {
            JSONObject json = new JSONObject(in);
            // 获取回调注册到的方法id
            if (!json.has("fun_id")) {
                throw new NullPointerException("参数不合法，没有fun_id参数");
            }

            // getInt throws JSONException when fun_id cannot be read as an int, and the broad
            // catch below handles it.
            int funcId = json.getInt("fun_id");

            handleIndexCallback(out, funcId, json);

        } catch (Exception e) {
            AppLogger.Logger.e("FXInvoker", "FXInvoker FunTV异常：" + e.getMessage());
        }
        AppLogger.Logger.e("FXInvoker", "FXInvoker JAVA回C++内容结束");
    }

    public void FunV(String in, FXValue out) {
        AppLogger.Logger.e("FXInvoker", "FXInvoker FunV被调用了 ，" + in + ",out:" + out + ", this=" + this + ", thread=" + Thread.currentThread().getName()
                + ", thread_id=" + Thread.currentThread().getId());
        try {
            JSONObject json = new JSONObject(in);
            // 获取回调注册到的方法id
            if (!json.has("fun_id")) {
                throw new NullPointerException("参数不合法，没有fun_id参数");
            }
            int funcId = json.getInt("fun_id");
            handleIndexCallback(out, funcId, json);
        } catch (JSONException e) {
            AppLogger.errorLog.e("FXInvoker", "FXInvoker FunV异常1：" + e.getMessage());
        } catch (Exception e) {
            AppLogger.errorLog.e("FXInvoker", "FXInvoker FunV异常2：" + e.getMessage());
        }
    }

    /**
     * Only the factory and the provider are cleared; indexName, marketId and code keep their
     * values, and later FunTV callbacks return without work.
     */
    public void release() {
        indexCallbackHandlerFactory = null;
        klineDataProvider = null;
    }

    public void setIndexCallbackHandlerFactory(IndexCallbackHandlerFactory indexCallbackHandlerFactory) {
        this.indexCallbackHandlerFactory = indexCallbackHandlerFactory;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setKlineDataProvider(KlineDataProvider klineDataProvider) {
        this.klineDataProvider = klineDataProvider;
    }

    /**
     * Both index name and provider start null, and a factory has to be set through
     * setIndexCallbackHandlerFactory before callbacks reach a handler.
     */
    public FXInvoker() {
        this(null,null);
    }

    public FXInvoker(String indexName, KlineDataProvider klineDataProvider) {
        this.indexName = indexName;
        this.klineDataProvider = klineDataProvider;
        AppLogger.Logger.e("FXInvoker", "FXInvoker 构造函数(" + indexName + ") this=" + this);
    }

    private void handleIndexCallback(List<FXTimeValue> out, int funId, JSONObject json) {
        // Reading the field once makes the null check and the call use the same reference, even if
        // release runs in between.
        IndexCallbackHandlerFactory factory = indexCallbackHandlerFactory;
        if (factory == null) {
            return;
        }
        IndexCallbackHandler handler = factory.createCallbackHandler(indexName, funId, marketId, code);
        // The factory may return null, in which case the callback is ignored.
        if (handler != null) {
            handler.handleIndexCallback(indexName, out, funId, json, klineDataProvider);
        }
    }

    private void handleIndexCallback(FXValue out, int funId, JSONObject json) {
        IndexCallbackHandler handler = indexCallbackHandlerFactory.createCallbackHandler(indexName, funId, marketId,code);
        if (handler != null) {
            handler.handleIndexCallback(indexName, out, funId, json);
        }
    }

    private void handleIndexCallback(FXValue out, String funcName, JSONObject json) {
        IndexCallbackHandler handler = indexCallbackHandlerFactory.createCallbackHandler(indexName, funcName, marketId,code);
        if (handler != null) {
            KlineDataProvider provider = klineDataProvider;
            List<KLineData> dataList;
            // Without a provider an empty list is passed, so handlers reached here never receive a
            // null list from this step.
            if (provider != null) {
                dataList = provider.getKlineDataList();
            } else {
                dataList = new ArrayList<>(0);
            }
            handler.handleIndexCallback(indexName, funcName, json, out, dataList);
        }
    }
}
