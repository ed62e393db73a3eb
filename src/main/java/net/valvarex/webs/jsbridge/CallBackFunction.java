package net.valvarex.webs.jsbridge;

/**
 * 桥接消息的回调接口
 */
public interface CallBackFunction {
    /**
     * 回调函数
     *
     * @param result 回调结果字符串
     */
    void onCallBack(String result);
}
