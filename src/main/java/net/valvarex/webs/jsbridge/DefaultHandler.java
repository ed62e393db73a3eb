/*
 * Replies to every message with the same fixed string and ignores its data; it skips the reply
 * when no callback is passed.
 */
package net.valvarex.webs.jsbridge;

/**
 * 默认的处理程序,用于处理从JavaScript传递到Java且未指定处理程序名称的消息
 * 对每条消息回复固定内容
 */
public class DefaultHandler implements MessageHandler {
    @Override
    public void handle(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
